/*
 * Exercises the login screen against the stub backend. It covers where a buyer and a collaborator
 * are routed after sign-in, the session check that skips the login page when a notification is
 * passed, the back button, and the eToken round trip through the page's JavaScript bridge. Each
 * test builds LoginActivity from a plain intent carrying the client id and reads what it started
 * from the shadow. The eToken test registers a fake app in the shadow package manager to flip the
 * bridge's answer from absent to present.
 */
package ro.pellavio.casamea.views

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.services.response.NotificationBody
import ro.pellavio.casamea.testing.BUYER_CLIENT_ID
import ro.pellavio.casamea.testing.COLLAB_CLIENT_ID
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.signIn
import ro.pellavio.casamea.utils.EtokenJsBridge
import ro.pellavio.casamea.views.start.ChooseAccountActivity
import ro.pellavio.casamea.views.start.TermsActivity

/** Job 5: sign-in through the login WebView, the session check, routing and the eToken round trip. */
@RunWith(AppTestRunner::class)
class LoginActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    /**
     * Creates, starts and resumes the activity. It returns the controller so a test can later
     * deliver a new intent to the same instance.
     */
    private fun loginWith(intent: Intent) = Robolectric.buildActivity(LoginActivity::class.java, intent).setup()

    /**
     * requireViewById throws instead of returning null, so a missing WebView fails the test at
     * once.
     */
    private fun webViewOf(login: LoginActivity) = login.requireViewById<WebView>(R.id.webView)

    @Test
    fun buyerSignsInAndReachesMain() {
        val login = signIn(BUYER_CLIENT_ID).get()
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // Login finishes itself after routing, so back from the main screen does not return to it.
        assertTrue(login.isFinishing)
        assertNotNull(App.instance.token)
        val prefs = PreferenceManager.getDefaultSharedPreferences(login)
        assertTrue(prefs.getBoolean("loggedSuccessfully", false))
        // The client id is stored alongside the success flag.
        assertEquals(BUYER_CLIENT_ID, prefs.getString("clientId", null))
    }

    @Test
    fun collaboratorWithTermsNotAcceptedGoesToTermsThenMain() {
        val login = signIn(COLLAB_CLIENT_ID).get()
        val next = shadowOf(login).nextStartedActivity
        assertEquals(TermsActivity::class.java.name, next.component!!.className)
        // Terms receives the name of the screen to open after it, under its own extra key, so
        // accepting leads on to main.
        assertEquals(MainActivity::class.java.name, next.getStringExtra(TermsActivity.getActivityNameKey()))
    }

    @Test
    fun sessionCheckSkipsTheLoginPageOnlyWhileTheSessionIsValid() {
        // Signs in first so a valid token exists. It pops the started intent so that intent cannot
        // satisfy the wait below.
        shadowOf(signIn(BUYER_CLIENT_ID).get()).nextStartedActivity
        // A parcelled notification makes the login screen check the session first.
        val withNotification = Intent().putExtra("client_id", BUYER_CLIENT_ID)
            .putExtra("notification_body", Parcels.wrap(NotificationBody()))
        val valid = loginWith(withNotification).get()
        // peek leaves the intent queued, so the next line can still pop and check it.
        idleUntil { shadowOf(valid).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(valid).nextStartedActivity.component!!.className)
        // A null last loaded URL proves the page was never loaded: the valid session routed
        // straight to main.
        assertEquals(null, shadowOf(webViewOf(valid)).lastLoadedUrl)

        // Re-initialises the app's graph with a token the backend rejects, so the same
        // notification intent now fails the session check.
        App.instance.initGraph("expired-token")
        val expired = loginWith(withNotification).get()
        // With the session rejected, the login page is loaded into the WebView instead.
        idleUntil { shadowOf(webViewOf(expired)).lastLoadedUrl != null }
        assertEquals(null, shadowOf(expired).nextStartedActivity)
    }

    @Test
    fun backGoesToChooseAccount() {
        val login = loginWith(Intent().putExtra("client_id", BUYER_CLIENT_ID)).get()
        // Waits for the page load so the screen is settled before it is printed and clicked.
        idleUntil { shadowOf(webViewOf(login)).lastLoadedUrl != null }
        ScreenReport.print(login, name = "login")
        login.requireViewById<View>(R.id.back).performClick()
        assertEquals(ChooseAccountActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun eTokenButtonOpensTheETokenAppWhoseReturnLinkReachesTheLoginPage() {
        val controller = loginWith(Intent().putExtra("client_id", BUYER_CLIENT_ID))
        val login = controller.get()
        val webView = webViewOf(login)
        idleUntil { shadowOf(webView).lastLoadedUrl != null }
        // The screen registers the bridge under the name "Android". The cast fails if another
        // object is registered there.
        val bridge = shadowOf(webView).getJavascriptInterface("Android") as EtokenJsBridge

        // No eToken app installed: the page is not told to show the button.
        bridge.checkForEtoken()
        idleUntil { true }
        // The safe call combined with == true passes both when nothing was evaluated and when
        // something other than showEtokenButton was.
        assertFalse(shadowOf(webView).lastEvaluatedJavascript?.contains("showEtokenButton") == true)
        // Opened from the page anyway (on the JavaScript-interface thread), it asks to install the app.
        shadowOf(login.application).checkActivities(true)
        // The call runs on a separate thread and is joined, matching how the page calls the bridge
        // off the main thread; the toast must still appear.
        thread { bridge.openEToken("42") }.join()
        idleUntil { ShadowToast.showedToast("Please install etoken") }
        // Switched off again so the next startActivity is simply recorded.
        shadowOf(login.application).checkActivities(false)

        val etokenApp = Intent(Intent.ACTION_VIEW, Uri.parse("etokenbcr://docheaven/ro"))
        // Registers an activity for the eToken view intent, so the next check reports the app as
        // installed.
        shadowOf(login.packageManager).addResolveInfoForIntent(etokenApp, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "etoken.app"; name = "etoken.app.Sign" }
        })
        bridge.checkForEtoken()
        // Now the page is told to show the button, with true as its argument.
        idleUntil { shadowOf(webView).lastEvaluatedJavascript?.contains("showEtokenButton(true)") == true }

        // Called on the test thread this time. With the app present, the intent is recorded rather
        // than thrown.
        bridge.openEToken("42")
        val sent = shadowOf(login).nextStartedActivity
        assertEquals("etokenbcr", sent.data!!.scheme)
        assertEquals("42", sent.data!!.getQueryParameter("sign_id"))
        // The redirect the eToken app is told to return to travels inside the launch URI as the
        // redirect_uri parameter.
        val back = Uri.parse(sent.data!!.getQueryParameter("redirect_uri"))

        // The eToken app returns to the redirect it was given: the manifest sends it to this
        // screen, which tells the page the round trip finished.
        val returning = Intent(Intent.ACTION_VIEW, back).addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolving through the package manager exercises the manifest's intent filter. single()
        // fails if no activity, or more than one, matches.
        val target = login.packageManager.queryIntentActivities(returning, 0).single().activityInfo
        assertEquals(LoginActivity::class.java.name, target.name)
        // The redirect is delivered as a new intent to the same controller, since the login screen
        // is already running.
        controller.newIntent(returning)
        // Receiving the redirect must make the screen call etokenFinished() in the page.
        idleUntil { shadowOf(webView).lastEvaluatedJavascript?.contains("etokenFinished()") == true }
    }
}
