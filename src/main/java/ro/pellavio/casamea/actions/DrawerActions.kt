/*
 * Lets any Context, such as context.isCollab(), call the utils helpers as its own methods, so
 * callers need not pass the context themselves. The results are exactly those of the utils
 * functions, since these only forward the call.
 */
package ro.pellavio.casamea.actions

import android.content.Context
import android.graphics.drawable.Drawable
import com.amulyakhare.textdrawable.TextDrawable

/*
 * The drawer's badge, avatar and collaborator helpers as Context extensions; each one calls the
 * function of the same name in ro.pellavio.casamea.utils.
 */

fun Context.createBadgeIcon(icon: Int, badgeCount: Int): Drawable =
    ro.pellavio.casamea.utils.createBadgeIcon(this, icon, badgeCount)

fun Context.createTextDrawable(text: String, color: Int): TextDrawable =
    ro.pellavio.casamea.utils.createTextDrawable(this, text, color)

fun Context.isCollab(): Boolean = ro.pellavio.casamea.utils.isCollab(this)
