/*
 * Runs the app's real login flow against the stubs backend. signIn builds LoginActivity with a
 * client id and waits for its WebView to load a URL. authorize fetches that URL over HTTP without
 * following redirects and returns the Location header. signIn feeds that location to the app's
 * WebViewClient and waits until the login screen has started another screen.
 */
package ro.pellavio.casamea.testing

import android.content.Intent
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ro.pellavio.casamea.R
import ro.pellavio.casamea.views.LoginActivity

/** The OAuth client ids the choose-account screen hands to LoginActivity. */
const val BUYER_CLIENT_ID = "YOUR_MOBILE_CLIENT_ID"
const val COLLAB_CLIENT_ID = "YOUR_COLLAB_CLIENT_ID"

/**
 * Signs a user in the way the app does: LoginActivity checks the session, loads the authorize page
 * (the sign-in stand-in of the stubs backend, through the casamea.loginUrl setting), and the
 * redirect that page answers with is handed to the WebViewClient the app installed, as a real
 * WebView would. Returns the login screen's controller once it has started the next screen.
 */
fun signIn(clientId: String = BUYER_CLIENT_ID): ActivityController<LoginActivity> {
    // Done before the activity is built, because building it may be the first thing in the sandbox
    // to set up Retrofit.
    retrofitCallbacksOnMainThread()
    val intent = Intent(Intent.ACTION_MAIN).putExtra("client_id", clientId)
        .setClassName("ro.pellavio.casamea", LoginActivity::class.java.name)
    val controller = Robolectric.buildActivity(LoginActivity::class.java, intent).setup()
    val login = controller.get()
    val webView = login.findViewById<WebView>(R.id.webView)
    // Waits until the app has loaded the authorize URL into its WebView, which follows the session
    // check.
    idleUntil { shadowOf(webView).lastLoadedUrl != null }
    val redirect = authorize(shadowOf(webView).lastLoadedUrl)
    // The shadow returns the client the app installed; the string overload receives the redirect
    // as a navigation would.
    shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
    // peek leaves the started intent in the queue, so callers such as signInToMain can still take
    // it.
    idleUntil { shadowOf(login).peekNextStartedActivity() != null }
    return controller
}

/** Asks the sign-in page for the redirect it answers the authorize request with. */
fun authorize(url: String): String {
    val connection = URL(url).openConnection() as HttpURLConnection
    // With redirects off, the 302 itself is read instead of the page it points to.
    connection.instanceFollowRedirects = false
    try {
        // Any answer other than a 302 makes check throw IllegalStateException, naming the code.
        check(connection.responseCode == 302) { "sign-in answered ${connection.responseCode}" }
        return connection.getHeaderField("Location")
    } finally {
        // The connection is disconnected even when the check throws.
        connection.disconnect()
    }
}
