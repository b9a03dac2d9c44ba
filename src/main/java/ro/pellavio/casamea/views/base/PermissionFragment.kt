/*
 * Gives an activity base class the same permission request and denial routing as
 * BaseUploadFragment. Requests go through permissionManager, which must be assigned before
 * requestPermissions is called. A full grant calls onGranted. Denials are split into permanent and
 * rationale cases before openExplanationActivity is called. This class calls onGranted and
 * openExplanationActivity but does not define either.
 */
package ro.pellavio.casamea.views.base

import android.content.pm.PackageManager
import ro.pellavio.casamea.permission.PermissionHelper
import ro.pellavio.casamea.permission.PermissionListener
import ro.pellavio.casamea.viewmodel2.BaseViewModel

abstract class PermissionFragment<T: BaseViewModel> : BaseActivity<T>(), PermissionListener {
  lateinit var permissionManager: PermissionHelper

  /**
   * Permanently denied permissions win; the rationale-only list is used only when none are
   * permanent, and granted entries reach neither list.
   */
  private fun handleDeniedPermissions(permissions: Array<String>, grantResults: IntArray) {
    // Denied without a rationale to show means the user chose not to be asked again
    val deniedPermanent: MutableList<String> = arrayListOf()
    permissions.forEachIndexed { index, s ->
      if (grantResults[index] == PackageManager.PERMISSION_DENIED && !permissionManager.shouldShowRationale(s)) {
        deniedPermanent.add(s)
      }
    }

    if (deniedPermanent.isNotEmpty()) {
      openExplanationActivity(permissions, deniedPermanent, true)
    } else {
      val denied: MutableList<String> = arrayListOf()
      permissions.forEachIndexed { index, s ->
        if (grantResults[index] == PackageManager.PERMISSION_DENIED && permissionManager.shouldShowRationale(s)) {
          denied.add(s)
        }
      }
      if (denied.isNotEmpty()) {
        openExplanationActivity(permissions, denied)
      }
    }
  }

  fun requestPermissions(vararg permissions: String) {
    permissionManager.requestPermissions(arrayOf(*permissions), this)
  }

  /**
   * Only the helper's request code is handled; empty results, as delivered for an interrupted
   * request, are dropped without a callback.
   */
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    if (requestCode == PermissionHelper.getPermissionRequestCode()) {
      if (grantResults.isNotEmpty()) {
        if (grantResults.all { result ->  result == PackageManager.PERMISSION_GRANTED } &&
            grantResults.size == permissions.size) {
          onGranted()
        } else {
          handleDeniedPermissions(permissions as Array<String>, grantResults)
        }
      }
    }
  }

  /**
   * Denials reported this way open the explanation screen without the permanent flag.
   */
  override fun onDenied(allPermissions: Array<String>, permissionsDenied: List<String>) {
    openExplanationActivity(allPermissions, permissionsDenied)
  }
}
