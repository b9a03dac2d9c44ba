/*
 * Robolectric helpers shared by the UI tests. settle advances the paused main looper by 50 ms.
 * findTexts, hasText and waitForText search the shown views of the activity window and of the
 * dialogs it owns. tap clicks the way a finger would, and startNext and signInToMain turn the
 * intents the app started into built activities. Matching is by substring, so a query matches any
 * TextView whose text contains it.
 */
package ro.pellavio.casamea.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ro.pellavio.casamea.views.MainActivity

/** Lets queued frames (RecyclerView layout) and posted work run. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

/** The shown TextViews under [root] whose text contains [text]. */
fun findTexts(root: View, text: String): List<TextView> = when {
    !root.isShown -> emptyList()
    // The match is a substring: "Open" also matches "Open settings", so a short query can hit more
    // than one view.
    root is TextView -> if (root.text?.contains(text) == true) listOf(root) else emptyList()
    root is ViewGroup -> (0 until root.childCount).flatMap { findTexts(root.getChildAt(it), text) }
    else -> emptyList()
}

/** The activity's window and the dialogs and sheets it shows. */
fun windows(activity: Activity): List<View> = listOf(activity.window.decorView) +
    ShadowDialog.getShownDialogs().filter { it.isShowing && it.ownerActivity === activity }.map { it.window!!.decorView }

/** Waits until a shown text containing [text] appears on the activity's screen, and returns it. */
fun waitForText(activity: Activity, text: String): TextView {
    try {
        // When time runs out, idleUntil fails with an AssertionError. It is rethrown here with
        // every text the activity's windows show, to make the failure readable.
        idleUntil { settle(); hasText(activity, text) }
    } catch (e: AssertionError) {
        throw AssertionError("'$text' not shown on ${activity.javaClass.simpleName}: " +
            windows(activity).flatMap { ScreenReport.visibleTexts(it) }, e)
    }
    // Windows are searched in order, the activity window first and then the dialogs, and the first
    // match is returned.
    return windows(activity).flatMap { findTexts(it, text) }.first()
}

/**
 * True when any of the activity's windows shows a matching text; it checks the current tree only
 * and does not idle the looper.
 */
fun hasText(activity: Activity, text: String): Boolean = windows(activity).any { findTexts(it, text).isNotEmpty() }

/** The laid-out row of [list] that shows [text]. */
fun rowShowing(list: RecyclerView, text: String): View =
    (0 until list.childCount).map { list.getChildAt(it) }.first { text in ScreenReport.visibleTexts(it) }

/** Clicks [view] or its nearest ancestor that has a click listener, as a tap on it would. */
fun tap(view: View) {
    var v: View? = view
    // Parents are climbed until one has a click listener. A text inside a list row whose row view
    // carries the listener therefore clicks the row.
    while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
    // If the climb reaches the top without finding a listener, checkNotNull throws
    // IllegalStateException, naming the tapped view.
    checkNotNull(v) { "nothing clickable around $view" }.performClick()
    // Settling lets the work posted by the click run before the test looks again.
    settle()
}

/** Destroys [fragment]'s view and creates it again while the fragment stays, as a back stack or pager does. */
fun recreateView(fragment: Fragment) {
    // Both transactions use commitNow, so the view is destroyed and then created again
    // synchronously, while the fragment instance and its state stay.
    fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
    fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
    settle()
}

/** The main screen the login screen opened, started as Android would. */
fun startNext(from: Activity, extras: Intent.() -> Unit = {}): Activity {
    // This takes one started intent off the queue. If nothing was started, the component!! below
    // throws.
    val next = shadowOf(from).nextStartedActivity
    // The class is resolved from the intent's component at runtime; asSubclass throws
    // ClassCastException when it is not an Activity.
    val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
    // The extras are applied to that same intent before the activity is built from it.
    return Robolectric.buildActivity(cls, next.apply(extras)).setup().get()
}

/** Signs [clientId] in and opens the main screen (in place of the terms or main screen login opened). */
fun signInToMain(clientId: String, extras: Intent.() -> Unit = {}): MainActivity {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    // Each call removes one queued intent. The loop, which has an empty body, runs until none are
    // left, so the pop after login sees only what login started.
    while (shadowOf(app).nextStartedActivity != null) Unit // screens opened before this sign-in
    val login = signIn(clientId).get()
    // The intent login started is discarded, because MainActivity is started from a fresh intent
    // below.
    shadowOf(login).nextStartedActivity // what login opened (the started-activity queue is app-wide)
    // A fresh intent is built so that the main screen opens even when login started the terms
    // screen; extras lets a test add its own.
    val intent = Intent(login, MainActivity::class.java).apply(extras)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}
