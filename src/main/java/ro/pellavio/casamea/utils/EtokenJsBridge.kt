package ro.pellavio.casamea.utils

import android.net.Uri
import android.webkit.JavascriptInterface
import java.net.URLEncoder
import ro.pellavio.casamea.views.LoginActivity

/**
 * JS Bridge used for launching eToken.
 */
class EtokenJsBridge(private val activity: LoginActivity) {
    /**
     * Called from page JavaScript. The button appears only if the eToken app resolves.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun checkForEtoken() {
        if (activity.checkEtoken()) {
            activity.showEtokenButton()
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun openEToken(signId: String) {
        // The redirect uri is URL-encoded so its own separators stay inside one query value.
        // signId is inserted unencoded.
        val uri = Uri.parse("etokenbcr://docheaven/ro?sign_id=$signId&redirect_uri=${URLEncoder.encode(
            "docheaven://etokenbcr/ro", "UTF-8")}")
        // Called on the JavaScript interface thread; the activity start or its toast runs on the UI thread.
        activity.runOnUiThread { activity.openEtoken(uri) }
    }
}
