/*
 * Holds the Application passed in and hands it back unchanged.
 */
package ro.pellavio.casamea.bootstrap

import android.app.Application

open class AppModule(private val application: Application) {
    fun getApplication(): Application = application
}
