/*
 * Receives requestPermissions outcomes; onDenied gets a copy of all requested permissions plus the
 * denied subset.
 */
package ro.pellavio.casamea.permission

interface PermissionListener {
    fun onGranted()
    fun onDenied(permissionString: Array<String>, deniedPermissions: List<String>)
}
