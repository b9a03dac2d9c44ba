/*
 * Checks runtime permissions and either reports the outcome to a PermissionListener or asks the
 * system to prompt. requestPermissions takes one of three paths: all granted, rationale due, or a
 * system request routed through the fragment when one was given, else through the activity. The
 * listener hears only the first two paths. A prompted result comes back to
 * onRequestPermissionsResult under getPermissionRequestCode().
 */
package ro.pellavio.casamea.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

open class PermissionHelper(private val activity: Activity, private val fragment: Fragment?) {

    fun requestPermissions(permissionString: Array<String>, listener: PermissionListener) {
        //all permissions granted
        if (areAllGranted(*permissionString)) {
            listener.onGranted()
        } else {
            // Example: CAMERA granted and RECORD_AUDIO denied with a rationale due gives
            // onDenied(both, [RECORD_AUDIO]) and no prompt.
            if (hasMissingPermission(*permissionString) && shouldShowRationale(*permissionString)) {
                val list: MutableList<String> = ArrayList()
                permissionString.forEach {
                    if (ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_DENIED)
                        list.add(it)
                }
                listener.onDenied(permissionString.copyOf(), list)
            } else {
                fragment?.run {
                    this.requestPermissions(permissionString, PERMISSION_REQUEST)
                } ?: run {
                    ActivityCompat.requestPermissions(activity, permissionString, PERMISSION_REQUEST)
                }
            }
        }
    }

    fun areAllGranted(vararg permissionString: String) =
        permissionString.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    fun shouldShowRationale(vararg permissionString: String) =
        permissionString.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    private fun hasMissingPermission(vararg permissionString: String) =
        permissionString.any { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_DENIED }

    /**
     * Always asks through the activity, skipping the fragment and the granted and rationale
     * checks.
     */
    fun requestPermissionsDirect(vararg permissionString: String) {
        ActivityCompat.requestPermissions(activity, permissionString, PERMISSION_REQUEST)
    }

    companion object {
        private const val PERMISSION_REQUEST = 0x140
        fun getPermissionRequestCode(): Int {
            return PERMISSION_REQUEST
        }

    }
}
