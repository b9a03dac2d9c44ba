/*
 * Intercepts WebView navigation inside LoginActivity. A URL containing the portal login address
 * has its fragment parsed to JSON and handed to onJsonReceived. The exact contact page URL goes to
 * handleDeepLink. Both cases return true so the WebView does not load them, and any other URL
 * returns false and loads normally. The string overload and the request overload follow the same
 * rules.
 */
package ro.pellavio.casamea.utils

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import ro.pellavio.casamea.views.LoginActivity

class LoginWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Substring match, so extra text after the login address still matches, while the contact
        // check needs the whole URL to be equal.
        return if (url.contains("https://portal.bank.example/home/#/login?a=b")) {
            val json = Uri.parse(url).parseFragmentToJson()
            (view.context as LoginActivity).onJsonReceived(json)
            true
        } else if ("https://www.bank.example/ro/contact" == url) {
            (view.context as LoginActivity).handleDeepLink(Uri.parse(url))
            true
        } else {
            false
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // If request is null, this string is "null", which matches neither case, so false is
        // returned.
        return if (request?.url.toString().contains("https://portal.bank.example/home/#/login?a=b")) {
            val json = request?.url!!.parseFragmentToJson()
            view?.let {
                (it.context as LoginActivity).onJsonReceived(json)
            }
            true
        } else if ("https://www.bank.example/ro/contact" == request?.url.toString()) {
            if (view != null && request != null) {
                request.url?.let {
                    (view.context as LoginActivity).handleDeepLink(it)
                }
            }
            true
        } else {
            false
        }
    }
}
