/*
 * Covers three ways TermsActivity opens. After a collaborator's sign-in the accept button stays
 * disabled until the checkbox is ticked and then leads to MainActivity; from settings the login
 * layout is hidden; with an expired session the screen finishes into ErrorActivity. termsShown
 * reports whether the WebView has received the terms HTML, by looking for a fixed phrase in the
 * data last passed to loadDataWithBaseURL.
 */
package ro.pellavio.casamea.views.start

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.COLLAB_CLIENT_ID
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.signIn
import ro.pellavio.casamea.testing.startNext
import ro.pellavio.casamea.views.ErrorActivity
import ro.pellavio.casamea.views.MainActivity

/** Job 6: the terms a collaborator must accept after login, and the read-only view from Settings. */
@RunWith(AppTestRunner::class)
class TermsActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    /**
     * The null-safe chain gives null until loadDataWithBaseURL has been called, and comparing with
     * true turns that null into false.
     */
    private fun termsShown(terms: TermsActivity): Boolean =
        shadowOf(terms.requireViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL?.data?.contains("Termeni si conditii") == true

    @Test
    fun collaboratorAcceptsTermsAndGoesOn() {
        val terms = startNext(signIn(COLLAB_CLIENT_ID).get()) as TermsActivity
        idleUntil { termsShown(terms) }
        val accept = terms.requireViewById<View>(R.id.btnLogin)
        // Accept starts disabled, and only the checkbox click enables it.
        assertFalse(accept.isEnabled)
        terms.requireViewById<AppCompatCheckBox>(R.id.acceptTCcb).performClick()
        assertTrue(accept.isEnabled)
        ScreenReport.print(terms, name = "terms")
        accept.performClick()
        idleUntil { shadowOf(terms).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(terms).nextStartedActivity.component!!.className)
        // The terms screen must finish once it has started MainActivity.
        assertTrue(terms.isFinishing)
    }

    @Test
    fun fromSettingsTheTermsAreReadOnly() {
        // Only sign-in's effect on the app is needed here; the activity it queues is taken off and
        // ignored.
        shadowOf(signIn(COLLAB_CLIENT_ID).get()).nextStartedActivity
        val intent = Intent().putExtra(TermsActivity.getFromSettingsKey(), true)
        val terms = Robolectric.buildActivity(TermsActivity::class.java, intent).setup().get()
        idleUntil { termsShown(terms) }
        assertEquals(View.GONE, terms.requireViewById<View>(R.id.loginLayout).visibility)
    }

    @Test
    fun anExpiredSessionEndsOnTheErrorScreen() {
        // initGraph gets the string expired-token before the screen is built, and there is no
        // sign-in in this test.
        App.instance.initGraph("expired-token")
        // An empty Intent carries no from-settings extra, so this is the after-login mode.
        val terms = Robolectric.buildActivity(TermsActivity::class.java, Intent()).setup().get()
        idleUntil { terms.isFinishing }
        assertEquals(ErrorActivity::class.java.name, shadowOf(terms).nextStartedActivity.component!!.className)
    }
}
