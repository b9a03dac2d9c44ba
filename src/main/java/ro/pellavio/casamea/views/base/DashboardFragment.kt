/*
 * Adds dashboard list handling on top of the upload flow. Each FilesAdapter callback logs an
 * analytics event and then opens one of four things: the upload chooser, the document detail
 * screen, the stage info screen or the unknown documents list. The detail screen and the unknown
 * documents list are started for a result, so BaseUploadFragment.onActivityResult can react to
 * deletions and re-upload requests.
 */
package ro.pellavio.casamea.views.base

import android.content.Intent
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.FilesAdapter
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.utils.logCollabEvent
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel
import ro.pellavio.casamea.viewmodel2.BaseUploadViewModel
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.StageInfoActivity
import ro.pellavio.casamea.views.UnknownDocumentsListActivity
import ro.pellavio.casamea.views.document.DocumentActivity

abstract class DashboardFragment<T: BaseUploadViewModel> : BaseUploadFragment<T>(),
    FilesAdapter.FilesAdapterListener {

  /**
   * proxyParcel must already be set; 128 is the code onActivityResult treats as a detail-screen
   * result.
   */
  private fun openDocumentDetail(document: Document) {
    val i = Intent(activity, DocumentActivity::class.java)
    i.putExtra(BaseDocumentViewModel.documentKey, proxyParcel.toParcelable(document))
    startActivityForResult(i, 128)
  }

  private fun openStageInfo(code: String) {
    val i = Intent(activity, StageInfoActivity::class.java)
    i.putExtra(StageInfoActivity.getCodeKey(), code)
    startActivity(i)
  }

  override fun onUnknownDocsUploadClick() {
    val vm = viewModel
    // Throws NullPointerException if the loan has no unknownTypeDocument. Unlike onUploadClick,
    // this path skips trackCorrectionOrReupload.
    vm.document = vm.fetchLoan().unknownTypeDocument!!
    logCollabEvent(analytics,
        activity,
        R.string.tracker_cat_upload_unknown,
        R.string.tracker_cat_upload_unknown_collab,
        R.string.tracker_action_upload_unknown
    )
    showUploadChooser()
  }

  override fun onHeaderClick(stageCode: String, stageName: String) {
    logCollabEvent(analytics,
        activity,
        R.string.tracker_cat_stage_tutorial,
        R.string.tracker_cat_stage_tutorial_collab,
        R.string.tracker_action_stage_tutorial,
        stageName
    )
    openStageInfo(stageCode)
  }

  override fun onUnknownDocsExistingClick() {
    val unknownDocumentsListIntent =
        Intent(activity, UnknownDocumentsListActivity::class.java)
    // A successful return from this list shows the delete success dialog in onActivityResult.
    startActivityForResult(unknownDocumentsListIntent, MainActivity.getUnknownFileDeletedCode())
  }

  override fun onUploadClick(document: Document) {
    logCollabEvent(analytics,
        activity,
        R.string.tracker_cat_upload,
        R.string.tracker_cat_upload_collab,
        R.string.tracker_action_upload_dashboard,
        document.name
    )
    viewModel.document = document
    trackCorrectionOrReupload()
    showUploadChooser()
  }

  override fun onDocumentClick(document: Document) {
    // Storing the document here lets a no-data return from the detail screen reopen the chooser
    // for it.
    viewModel.document = document
    logCollabEvent(analytics,
        activity,
        R.string.tracker_cat_document_history,
        R.string.tracker_cat_document_history_collab,
        R.string.tracker_action_history_dashboard,
        document.name
    )
    openDocumentDetail(document)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
