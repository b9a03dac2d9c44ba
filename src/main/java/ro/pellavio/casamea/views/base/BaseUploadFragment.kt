/*
 * Drives the upload flow shared by fragments whose view model extends BaseUploadViewModel. A
 * document is put on the view model and a ChooserDialog offers scan, file browser or gallery. The
 * chosen option is stored in actionCode, and the permissions it needs are requested through
 * permissionManager. Once every permission is granted, onGranted launches the stored action;
 * denials are routed to GrantPermActivity. Results from launched screens return through
 * onActivityResult, which passes upload results to the view model and toggles shouldLoad, while
 * upload outcomes emitted on uploadDurationLiveData are logged as analytics events.
 */
package ro.pellavio.casamea.views.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import org.parceler.Parcels
import ro.pellavio.casamea.R
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.model.ActionResult
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.logCollabEvent
import ro.pellavio.casamea.utils.openFileBrowser
import ro.pellavio.casamea.utils.openGallery
import ro.pellavio.casamea.permission.PermissionHelper
import ro.pellavio.casamea.viewmodel2.BaseUploadViewModel
import ro.pellavio.casamea.views.GrantPermActivity
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.chooser.ChooserDialog
import ro.pellavio.casamea.views.scan.ScanActivity

abstract class BaseUploadFragment<T: BaseUploadViewModel> : BaseFragment<T>(),
  ExplanationNavigator,
    ChooserDialog.ChooserListener{
  companion object {

    private val TAG: String = BaseUploadFragment::class.java.simpleName
  }

  lateinit var permissionManager: PermissionHelper
  /**
   * Must be assigned before DashboardFragment.openDocumentDetail converts a Document through it;
   * reading it earlier throws UninitializedPropertyAccessException.
   */
  open lateinit var proxyParcel: BundleWrapper
  /**
   * Replaced on every showUploadChooser call; onOptionSelected dismisses it, so the dialog must
   * have been shown before an option callback arrives.
   */
  private lateinit var uploadChooserFragment: ChooserDialog

  // 0: scan, 1: document, 2: gallery
  private var actionCode : Int = 1
  /**
   * Cleared when an activity result has just been handled, and set back to true after a deletion
   * result; this class only writes it.
   */
  var shouldLoad = true

  /**
   * Permanent denials take priority: if any denied permission has no rationale to show, the
   * explanation screen opens once with only those and the permanent flag. Otherwise it opens with
   * the denials that still have a rationale. For example, CAMERA denied permanently and
   * WRITE_EXTERNAL_STORAGE denied with a rationale gives deniedPermanent = [CAMERA], and the
   * storage denial is not passed. Granted entries never reach either list.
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

  /**
   * The current view model document goes along as a Parceler-wrapped extra; 127 is one of the
   * request codes onActivityResult hands to the view model.
   */
  private fun openScanner() {
    val i = Intent(activity, ScanActivity::class.java)
    i.putExtra(ScanActivity.documentKey, Parcels.wrap(viewModel.document))
    startActivityForResult(i, 127)
  }

  /**
   * Runs only after permissions are granted and uses the option stored by onOptionSelected; any
   * code other than 0, 1 or 2 does nothing.
   */
  private fun launchSelectedAction() {
    when (actionCode) {
      0 -> openScanner()
      1 -> openFileBrowser()
      2 -> openGallery()
    }
  }

  /**
   * Called for each value from uploadDurationLiveData; a null result logs nothing. Failures are
   * labelled by actionType: SIZE_EXCEEDED and INVALID_FILE have their own labels, and every other
   * type gets the generic error label. The result's duration is sent with the event.
   */
  private fun trackUploadResult(actionResult: ActionResult?) {
    if (actionResult != null) {
      val label: String = if (actionResult.isSuccess) {
        getString(R.string.tracker_label_success)
      } else {
        when(actionResult.actionType) {
          ActionType.SIZE_EXCEEDED -> getString(R.string.tracker_label_size_error)
          ActionType.INVALID_FILE -> getString(R.string.tracker_label_type_error)
          else -> getString(R.string.tracker_label_error)
        }
      }
      logCollabEvent(analytics,
          activity,
          R.string.tracker_cat_upload_resolution,
          R.string.tracker_cat_upload_resolution_collab,
          R.string.tracker_action_upload, label, actionResult.duration
      )
    }
  }

  /**
   * Stores the option so launchSelectedAction can run it once permissions arrive. Scanning asks
   * for camera plus write storage; files and gallery ask for read plus write storage. An unknown
   * code is stored but requests nothing.
   */
  override fun onOptionSelected(actionCode: Int) {
    uploadChooserFragment.dismiss()
    this.actionCode = actionCode
    when (actionCode) {
      0 -> {
        logCollabEvent(analytics,
            activity,
            R.string.tracker_cat_upload_method,
            R.string.tracker_cat_upload_method_collab,
            R.string.tracker_action_upload_scan,
            viewModel.documentName
        )
        requestPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
      }
      1 -> {
        logCollabEvent(analytics,
            activity,
            R.string.tracker_cat_upload_method,
            R.string.tracker_cat_upload_method_collab,
            R.string.tracker_action_upload_document,
            viewModel.documentName
        )
        requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
      }
      2 -> {
        logCollabEvent(analytics,
            activity,
            R.string.tracker_cat_upload_method,
            R.string.tracker_cat_upload_method_collab,
            R.string.tracker_action_upload_gallery,
            viewModel.documentName
        )
        requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    Log.d(TAG, "$requestCode $resultCode")
    // Cancelled or failed results are ignored entirely and leave shouldLoad unchanged.
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        // 127 is the scanner's request code; these results go to the view model together with
        // their request code, so it can tell the sources apart.
        125,
        126,
        127 -> {
          shouldLoad = false
          viewModel.handleActivityResult(data, requestCode)
        }

        // 128 is the document detail screen started by DashboardFragment. With no data returned,
        // it logs a correction or re-upload and reopens the chooser for the same document. Data
        // flagged as deleted shows the delete success dialog and re-enables loading.
        128 -> {
          shouldLoad = false
          if (data == null) {
            trackCorrectionOrReupload()
            showUploadChooser()
          } else {
            if (data.getBooleanExtra(MainActivity.getIsDeletedKey(), false)) {
              shouldLoad = true
              (activity as BaseActivity<*>).showResultDialog(
                  BaseNotificationActivity.DialogType.SUCCESS,
                  ActionType.DELETE,
                  data.getStringExtra(MainActivity.getDocumentNameKey())
              )
            }
          }
        }

        // Returned by the unknown documents list that DashboardFragment starts with this code; the
        // dialog has no document name.
        MainActivity.getUnknownFileDeletedCode() -> {
          shouldLoad = true
          (activity as BaseActivity<*>).showResultDialog(BaseNotificationActivity.DialogType.SUCCESS,
              ActionType.DELETE)
        }
      }
    }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Bound to viewLifecycleOwner, so the observer stops with the view and is added again for each
    // new view.
    viewModel.uploadDurationLiveData.observe(viewLifecycleOwner, Observer {
      trackUploadResult(it)
    })
  }

  /**
   * Other request codes are ignored, as is an empty grantResults array, which the platform
   * delivers when a request is interrupted. onGranted needs every entry granted and one result per
   * permission.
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

  override fun onGranted() {
    launchSelectedAction()
  }

  /**
   * The extras report whether camera and write storage were requested and whether each was denied;
   * read storage is not reported on its own. rationale marks that at least one permission was
   * permanently denied.
   */
  override fun openExplanationActivity(allPermissions: Array<String>, permissions: List<String>, rationale: Boolean) {
    val intent = Intent(activity, GrantPermActivity::class.java)
    intent.putExtra(GrantPermActivity.shouldRequestCameraKey, allPermissions.contains(Manifest.permission.CAMERA))
    intent.putExtra(GrantPermActivity.shouldRequestStorageKey,
        allPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    intent.putExtra(GrantPermActivity.cameraDeniedKey, permissions.contains(Manifest.permission.CAMERA))
    intent.putExtra(GrantPermActivity.storageDeniedKey,
        permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    intent.putExtra(GrantPermActivity.isAnyPermanentlyDeniedKey, rationale)
    startActivity(intent)
  }

  /**
   * Open so subclasses can change how requests are made; this fragment is passed to
   * permissionManager along with the permissions.
   */
  open fun requestPermissions(vararg permissions: String) {
    permissionManager.requestPermissions(arrayOf(*permissions), this)
  }

  /**
   * The two checks are independent, so a document that has a correction requested and is already
   * uploaded logs two events.
   */
  fun trackCorrectionOrReupload() {
    val vm = viewModel
    if (vm.isCorrectionRequested) {
      logCollabEvent(analytics,
          activity,
          R.string.tracker_cat_upload_correction_request,
          R.string.tracker_cat_upload_correction_request_collab,
          R.string.tracker_action_upload_correction_request,
          vm.safeDocumentName
      )
    }
    if (vm.isUploaded) {
      logCollabEvent(analytics,
          activity,
          R.string.tracker_cat_reupload,
          R.string.tracker_cat_reupload_collab,
          R.string.tracker_action_reupload,
          vm.safeDocumentName
      )
    }
  }

  /**
   * A null document is ignored, and the view model and dialog are left untouched.
   */
  fun onDocumentReceived(document: Document?) {
    if (document != null) {
      viewModel.document = document
      trackCorrectionOrReupload()
      showUploadChooser()
    }
  }

  /**
   * If the fragment has no activity, the dialog is still built and stored but never shown.
   */
  protected fun showUploadChooser() {
    uploadChooserFragment = ChooserDialog.newInstance()
    val bundle = Bundle()
    bundle.putString(ChooserDialog.getFileNameKey(), viewModel.safeDocumentName)
    uploadChooserFragment.arguments = bundle
    uploadChooserFragment.setListener(this)
    activity?.supportFragmentManager?.let {
      uploadChooserFragment.show(it, "upload_chooser_fragment")
    }
  }

  /**
   * Reports denials through the explanation screen without the permanent flag.
   */
  override fun onDenied(allPermissions: Array<String>, permissionsDenied: List<String>) {
    openExplanationActivity(allPermissions, permissionsDenied)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
