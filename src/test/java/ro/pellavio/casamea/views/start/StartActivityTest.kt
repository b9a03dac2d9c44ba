/*
 * Writes a successful-login flag and the collaborator client id into the default shared
 * preferences, then starts StartActivity, which must finish at once and start LoginActivity. That
 * intent is then used to build a real LoginActivity, whose WebView must load the login URL with
 * the same client id.
 */
package ro.pellavio.casamea.views.start

import android.webkit.WebView
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.COLLAB_CLIENT_ID
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.views.LoginActivity

/** Job 2: a saved successful login skips the onboarding and goes straight to login. */
@RunWith(AppTestRunner::class)
class StartActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Test
    fun savedLoginGoesToLoginWithTheSavedClient() {
        // commit writes synchronously, unlike apply, so both values are stored before
        // StartActivity reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("loggedSuccessfully", true).putString("clientId", COLLAB_CLIENT_ID).commit()
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertTrue(start.isFinishing)
        val next = shadowOf(start).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Only the presence of the notification_body extra is checked, not its value.
        assertTrue(next.hasExtra("notification_body"))
        // The login screen reads the client id the start screen wrote: its sign-in page is the
        // collaborator's.
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        val webView = login.requireViewById<WebView>(R.id.webView)
        idleUntil { shadowOf(webView).lastLoadedUrl != null }
        // The URL must begin with the login URL and have client_id as its first query parameter,
        // followed by an ampersand, so at least one more parameter must come after it.
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith(backend.backend.loginUrl() + "?client_id=$COLLAB_CLIENT_ID&"))
    }
}
