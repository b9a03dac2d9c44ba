/*
 * Asks the user to grant the permissions described by boolean intent extras, with the flags held
 * in a PermissionViewModel. onCreate copies the extras into the view model and wires one button.
 * The button either requests the denied permissions at runtime or opens the system settings page.
 * Three LiveData streams drive the button text, the description and the icon. Request results are
 * split into granted and permanently denied lists and passed back to the view model. The screen
 * finishes as soon as every requested permission is granted, whether that comes from a result or
 * from onResume.
 */
package ro.pellavio.casamea.views

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.bootstrap.PermissionHelperFactory
import ro.pellavio.casamea.permission.PermissionHelper
import ro.pellavio.casamea.viewmodel.PermissionViewModel
import ro.pellavio.casamea.views.base.PermissionFragment

class GrantPermActivity : PermissionFragment<PermissionViewModel>() {

    companion object {
        /**
         * Public read-only aliases for the private extra keys, so callers can build the launching
         * intent without seeing the constants.
         */
        val shouldRequestStorageKey: String
            get() = SHOULD_REQUEST_STORAGE

        val shouldRequestCameraKey: String
            get() = SHOULD_REQUEST_CAMERA

        val cameraDeniedKey: String
            get() = CAMERA_DENIED

        val storageDeniedKey: String
            get() = STORAGE_DENIED

        val isAnyPermanentlyDeniedKey: String
            get() = IS_ANY_PERMANENTLY_DENIED

        private const val SHOULD_REQUEST_STORAGE = "request_storage"
        private const val SHOULD_REQUEST_CAMERA = "request_camera"
        private const val CAMERA_DENIED = "camera_denied"
        private const val STORAGE_DENIED = "storage_denied"
        private const val IS_ANY_PERMANENTLY_DENIED = "is_denied"
    }

    /**
     * Builds a package-scheme URI from this app's packageName, which is the data that
     * ACTION_APPLICATION_DETAILS_SETTINGS needs to open this app's details page.
     */
    private fun openAppSettings() {
        Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", packageName, null)
            startActivity(this)
        }
    }

    override fun onGranted() {
        finish()
    }

    override fun onDenied(allPermissions: Array<String>, permissionsDenied: List<String>) {
    }

    override fun getData(): PermissionViewModel {
        return ViewModelProvider(this).get(PermissionViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.createPermissionComponent(PermissionHelperFactory(this)).inject(this)

        // Each missing extra reads as false, so an intent with no extras leaves every flag off.
        getData().requestStorage = intent.getBooleanExtra(SHOULD_REQUEST_STORAGE, false)
        getData().requestCamera = intent.getBooleanExtra(SHOULD_REQUEST_CAMERA, false)
        getData().cameraIsDenied = intent.getBooleanExtra(CAMERA_DENIED, false)
        getData().storageDenied = intent.getBooleanExtra(STORAGE_DENIED, false)
        getData().isDenied = intent.getBooleanExtra(IS_ANY_PERMANENTLY_DENIED, false)

        getData().showSettingsPrompt()

        // When the view model reports a denied state, no runtime request is made and the settings
        // page opens instead. Otherwise only the permissions listed by getDeniedPermissions are
        // requested.
        findViewById<QButton>(ViewIds.grantPerm).setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    if (getData().getDenied()) {
                        openAppSettings()
                    } else {
                        permissionManager.requestPermissionsDirect(*getData().getDeniedPermissions())
                    }
                }
            })

        getData().buttonTextLiveData.observe(this, object : Observer<Int?> {

                override fun onChanged(t: Int?) {
                    findViewById<QButton>(ViewIds.grantPerm).setText(getString(t ?: -1))
                }
            })

        getData().descriptionLiveData.observe(this, object : Observer<Pair<Int, Int>> {

                override fun onChanged(t: Pair<Int, Int>) {
                    // The pair holds two string resource ids, which are resolved and inserted into
                    // the permission_description template.
                    findViewById<TextView>(ViewIds.description).setText(getString(R.string.permission_description, getString(t.first), getString(t.second)))
                }
            })

        getData().iconLiveData.observe(this, object : Observer<Int?> {
            override fun onChanged(t: Int?) {
                findViewById<ImageView>(ViewIds.icon).setImageResource(t ?: -1)
            }

        })

        getData().onLoanChanged()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results with another request code are ignored. So is an empty grantResults, which
        // Android delivers when the request is cancelled.
        if (requestCode == PermissionHelper.getPermissionRequestCode() && grantResults.isNotEmpty()) {
            val allGranted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            // Success also needs as many results as permissions. For example, permissions A, B and
            // C with results GRANTED, DENIED, GRANTED fall through: A and C count as granted, and
            // B counts as permanently denied only if no rationale should be shown for it.
            if (allGranted && grantResults.size == permissions.size) {
                onGranted()
            } else {
                val permissionsGranted = permissions.filterIndexed { index, _ -> grantResults[index] == PackageManager.PERMISSION_GRANTED }
                // denied without a rationale to show, i.e. denied permanently
                val permissionsDeniedAlways = permissions.filterIndexed { index, permission ->
                    grantResults[index] == PackageManager.PERMISSION_DENIED &&  !permissionManager.shouldShowRationale(permission)
                }
                getData().onPermissionsResult(permissionsGranted, permissionsDeniedAlways)
            }
        }
    }

    override fun getCount(): Int {
        return R.layout.activity_grant_access
    }

    override fun getTitleRes(): Int {
        return -1
    }

    /**
     * This also runs when the user returns from the settings page, so permissions granted there
     * close the screen without another request.
     */
    override fun onResume() {
        super.onResume()
        val requestedPermissions = getData().getRequestedPermissions()
        if (permissionManager.areAllGranted(*requestedPermissions)) {
            finish()
        }
    }
}
