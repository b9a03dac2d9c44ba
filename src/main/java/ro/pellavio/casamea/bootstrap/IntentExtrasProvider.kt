/*
 * Exposes the intent's extras through BundleWrapper; a null intent gives a wrapper over null.
 */
package ro.pellavio.casamea.bootstrap

import android.content.Intent

open class IntentExtrasProvider(private val intent: Intent?) {
    fun getExtras() = BundleWrapper(intent?.extras)
}
