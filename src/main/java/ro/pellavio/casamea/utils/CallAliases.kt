/*
 * Lets callers switch style: isCollab and replaceFragment take as their first parameter what the
 * target treats as receiver, and Date.formatDate and Context.createTextDrawable do the reverse.
 */
package ro.pellavio.casamea.utils

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import java.util.Date

/*
 * The same helpers in the argument style some screens call them in. Each one only forwards to the
 * function of the same (or nearly the same) name in Preferences.kt, UiExtensions.kt, BadgeIcons.kt
 * or DateFormatter.kt.
 */

fun isCollab(context: Context) = context.isCollab()

/**
 * With both defaults left null, the target replace keeps the fragment's own arguments and adds no
 * back stack entry.
 */
fun replaceFragment(activity: AppCompatActivity, containerId: Int, newFragment: Fragment, bundle: Bundle? = null,
                    tag: String? = null) = activity.replaceFragment(containerId, newFragment, bundle, tag)

fun Date.formatDate() = DateFormatter.formatDate(this)

/**
 * A missing text draws an empty badge.
 */
fun Context.createTextDrawable(text: String?, color: Int) = createTextDrawable(this, text.orEmpty(), color)
