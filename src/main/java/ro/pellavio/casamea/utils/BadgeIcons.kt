/*
 * Builds two drawables: a round upper-case text avatar, and an icon with a count badge.
 * createBadgeIcon mutates a layer-list resource, then swaps in its badge and main-icon layers by
 * id.
 */
package ro.pellavio.casamea.utils

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import com.amulyakhare.textdrawable.TextDrawable
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.BadgeDrawable

fun createTextDrawable(context: Context, text: String, color: Int): TextDrawable {
    val config = TextDrawable.builder().beginConfig()
    config.toUpperCase()
    config.bold()
    config.useFont(Typeface.SANS_SERIF)
    // color is a color resource id, and it is resolved to an int before the round shape is built.
    return config.endConfig().buildRound(text, getColor(context, color))
}

fun createBadgeIcon(context: Context, icon: Int, badgeCount: Int): Drawable {
    val layerdrawable = getDrawable(context, R.drawable.ic_badge_drawable) as LayerDrawable?
    val iconDrawable = getDrawable(context, icon)
    val badgeDrawable = BadgeDrawable(context)
    badgeDrawable.setCount(badgeCount.toString())

    // mutate() keeps the layer swaps from changing other drawables loaded from the same resource.
    layerdrawable!!.mutate()
    layerdrawable.setDrawableByLayerId(R.id.ic_badge, badgeDrawable)
    layerdrawable.setDrawableByLayerId(R.id.ic_main_icon, iconDrawable)
    return layerdrawable
}
