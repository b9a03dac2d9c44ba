package ro.pellavio.casamea.testing

import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.ComponentDiscoveryService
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
    retrofitCallbacksOnMainThread()
    initFirebase()
    val intent = Intent(Intent.ACTION_MAIN).putExtra("client_id", clientId)
        .setClassName("ro.pellavio.casamea", LoginActivity::class.java.name)
    val controller = Robolectric.buildActivity(LoginActivity::class.java, intent).setup()
    val login = controller.get()
    val webView = login.findViewById<WebView>(R.id.webView)
    idleUntil { shadowOf(webView).lastLoadedUrl != null }
    val redirect = authorize(shadowOf(webView).lastLoadedUrl)
    shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
    idleUntil { shadowOf(login).peekNextStartedActivity() != null }
    return controller
}

/** Asks the sign-in page for the redirect it answers the authorize request with. */
fun authorize(url: String): String {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.instanceFollowRedirects = false
    try {
        check(connection.responseCode == 302) { "sign-in answered ${connection.responseCode}" }
        return connection.getHeaderField("Location")
    } finally {
        connection.disconnect()
    }
}

/**
 * What a Gradle build's merged manifest gives the app and this build's hand-written manifest lacks
 * (library manifests are not merged): the Firebase component registrars (meta-data of
 * ComponentDiscoveryService) and the default FirebaseApp that FirebaseInitProvider creates, here
 * with placeholder ids (no google-services values exist). Login asks FirebaseInstanceId for the
 * push token; offline that fetch fails and the app's own fallback runs.
 */
fun initFirebase() {
    val context = RuntimeEnvironment.getApplication()
    if (FirebaseApp.getApps(context).isNotEmpty()) return
    shadowOf(context.packageManager).addOrUpdateService(ServiceInfo().apply {
        packageName = context.packageName
        name = ComponentDiscoveryService::class.java.name
        metaData = Bundle().apply {
            for (registrar in listOf("com.google.firebase.iid.Registrar", "com.google.firebase.installations.FirebaseInstallationsRegistrar"))
                putString("com.google.firebase.components:$registrar", "com.google.firebase.components.ComponentRegistrar")
        }
    })
    FirebaseApp.initializeApp(context, FirebaseOptions.Builder()
        .setApplicationId("1:000000000000:android:0000000000000000")
        .setApiKey("A" + "0".repeat(38))
        .setProjectId("casamea-tests")
        .setGcmSenderId("000000000000")
        .build())
}
