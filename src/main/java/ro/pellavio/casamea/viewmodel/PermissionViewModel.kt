/*
 * Turns camera and storage permission flags, set by the caller, into request arrays and into icon,
 * button text and description resources for a permission screen. After a result,
 * onPermissionsResult updates the denied flags and isDenied and then calls onLoanChanged, which
 * recomputes the three LiveData values from them.
 */
package ro.pellavio.casamea.viewmodel

import android.Manifest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ro.pellavio.casamea.R
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class PermissionViewModel : BaseViewModel() {

    private val descriptionData = MutableLiveData<Pair<Int, Int>>()
    private val iconData = MutableLiveData<Int>()
    private val btnTextLiveData = MutableLiveData<Int>()

    var requestCamera = false
    var requestStorage = false
    var cameraIsDenied = false
    var storageDenied = false

    var isDenied = false

    fun getDenied() = isDenied

    val descriptionLiveData: LiveData<Pair<Int, Int>>
        get() = descriptionData

    val iconLiveData: LiveData<Int>
        get() = iconData

    val buttonTextLiveData: LiveData<Int>
        get() = btnTextLiveData

    override fun onLoanChanged() {
        // Both denied gives the combined text and icon, camera alone gives the camera pair, and
        // every other case, including nothing denied, falls to storage.
        val requestText = if (cameraIsDenied && storageDenied) {
            iconData.value = R.drawable.ic_perm_all
            R.string.permission_request_storage_camera
        } else if (cameraIsDenied && !storageDenied) {
            iconData.value = R.drawable.ic_perm_camera
            R.string.permission_request_camera
        } else {
            iconData.value = R.drawable.ic_perm_storage
            R.string.permission_request_storage
        }

        // Once a request has been denied, the button and text point to settings instead of
        // granting directly.
        val grantText = if(isDenied) {
            btnTextLiveData.value = R.string.permission_btn_redirect
            R.string.permission_grant_settings
        } else {
            btnTextLiveData.value = R.string.permission_btn_grant
            R.string.permission_grant
        }

        descriptionData.value = Pair(requestText, grantText)
    }

    fun showSettingsPrompt() {
        if (!loanHelper.isAccessGranted())
            mutableErrorLiveData.value = UiState.Loading
    }

    /**
     * Camera comes before storage; with neither flag set the array is empty.
     */
    fun getRequestedPermissions(): Array<String> {
        val permissionArray = ArrayList<String>()

        if (requestCamera) {
            permissionArray.add(Manifest.permission.CAMERA)
        }

        if (requestStorage) {
            permissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        return permissionArray.toTypedArray()
    }

    fun getDeniedPermissions(): Array<String> {
        val permissionArray = ArrayList<String>()

        if (cameraIsDenied) {
            permissionArray.add(Manifest.permission.CAMERA)
        }

        if (storageDenied) {
            permissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        return permissionArray.toTypedArray()
    }

    fun onPermissionsResult(grantedPermissions: List<String>, deniedPermissions: List<String>) {
        // A denied flag is only cleared here, when its permission appears in the granted list; a
        // flag that was false stays false.
        if (cameraIsDenied) {
            cameraIsDenied = !grantedPermissions.any { it == Manifest.permission.CAMERA }
        }

        if (storageDenied) {
            storageDenied = !grantedPermissions.any { it == Manifest.permission.WRITE_EXTERNAL_STORAGE }
        }

        // isDenied is true if any permission was denied, including ones not tracked by the two
        // flags.
        isDenied = deniedPermissions.isNotEmpty()

        onLoanChanged()
    }
}
