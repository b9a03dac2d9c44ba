/*
 * Builds a PermissionHelper for the activity; when a fragment is given, permission prompts are
 * routed through that fragment.
 */
package ro.pellavio.casamea.bootstrap

import android.app.Activity
import androidx.fragment.app.Fragment
import ro.pellavio.casamea.permission.PermissionHelper

open class PermissionHelperFactory(
    private val activity: Activity,
    private val fragment: Fragment? = null
) {
    fun createPermissionHelper() = PermissionHelper(activity, fragment)
}
