/*
 * Gives the login screen's WebView and back image, each looked up by id again on every read.
 */
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import ro.pellavio.casamea.R

val Activity.webView: WebView get() = findViewById<WebView>(R.id.webView)
val Activity.back: ImageView get() = findViewById<ImageView>(R.id.back)
