/*
 * Context extensions over the default SharedPreferences: string and boolean getters and setters, a
 * full clear, and a logout built on that clear. Writes go through the KTX edit block without
 * commit = true, so each is applied in memory at once and written to disk in the background.
 */
package ro.pellavio.casamea.utils

import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import ro.pellavio.casamea.App

/**
 * Key under which a successful login is recorded; clearPreferences removes it along with every
 * other key.
 */
const val LOGGED_SUCCESSFULLY = "loggedSuccessfully"
/**
 * Read by isCollab through getStringPreference, so an unset id reads as an empty string and never
 * matches the literal.
 */
const val LOGGED_CLIENT_ID = "clientId"
const val COLLAB_TUTORIAL_COMPLETED = "collabTutorialCompleted"

/**
 * A stored null also falls back to defaultValue, so callers never receive null.
 */
fun Context.getStringPreference(key: String, defaultValue: String = ""): String =
    PreferenceManager.getDefaultSharedPreferences(this).getString(key, defaultValue) ?: defaultValue

fun Context.saveStringPreference(key: String, value: String) {
    PreferenceManager.getDefaultSharedPreferences(this).edit {
        putString(key, value)
    }
}

/**
 * Like saveStringPreference, it returns before the value reaches disk.
 */
fun Context.saveBooleanPreference(key: String, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(this).edit {
        putBoolean(key, value)
    }
}

/**
 * A key that was never written reads as false.
 */
fun Context.getBooleanPreference(key: String): Boolean =
    PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, false)

/**
 * Removes every key in the default preferences, including the collab tutorial flag.
 */
fun Context.clearPreferences() {
    PreferenceManager.getDefaultSharedPreferences(this).edit {
        clear()
    }
}

/**
 * True only when the stored client id equals this exact literal.
 */
fun Context.isCollab(): Boolean = getStringPreference(LOGGED_CLIENT_ID) == "YOUR_COLLAB_CLIENT_ID"

fun Context.logout() {
    // Preferences are wiped before the graph is reset.
    clearPreferences()
    App.instance.initGraph()
}
