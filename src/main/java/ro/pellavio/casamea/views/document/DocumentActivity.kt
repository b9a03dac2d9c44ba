/*
 * Shows one document's history and hosts a DocumentListFragment in the content area. onCreate runs
 * injection first, then takes the document from the intent through proxyParcel, or loads it by id
 * behind a loading dialog. The fetchedDocument observer sets the upload button and the
 * collaboration menu item. The menu is also set in onCreateOptionsMenu, because either step may
 * run first. Back, up and upload go to MainActivity or CollabDashboardActivity when this is the
 * task root, chosen by loanId; otherwise the activity finishes.
 */
package ro.pellavio.casamea.views.document

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_document.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.HistoryAdapter
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.bootstrap.PermissionHelperFactory
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.utils.logCollabEvent
import ro.pellavio.casamea.utils.replaceFragment
import ro.pellavio.casamea.viewmodel.DocumentViewModel
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.base.BaseNotificationActivity
import ro.pellavio.casamea.views.collaborators.CollabDashboardActivity

class DocumentActivity : BaseNotificationActivity<DocumentViewModel>(), HistoryAdapter.HistoryListener {

    private var optionsMenu: Menu? = null

    /**
     * Reads the extra once on first use. The value -1 means the extra was absent and that no loan
     * dashboard should be opened.
     */
    val loanId: Long by lazy {
        intent.getLongExtra(BaseDocumentViewModel.LOAN_ID, -1)
    }

    /**
     * Logs the event and opens the info screen, but only once a document is loaded; with none,
     * nothing happens.
     */
    override fun onActionClick() {
        val d = getData().document
        if (d != null) {
            logCollabEvent(
                firebaseAnalytics, this,
                category = R.string.tracker_cat_document_tutorial,
                category_collab = R.string.tracker_cat_document_tutorial_collab,
                actionId = R.string.tracker_action_doc_tutorial_history,
                name = d.name
            )
            openDocumentInfo(d.id, d.code, d.stageCode)
        }
    }

    override fun getData(): DocumentViewModel = ViewModelProvider(this).get(DocumentViewModel::class.java)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful preview passes its result intent on when finishing. A successful info
        // screen finishes with no data.
        if (requestCode == FILE_DELETED && resultCode == Activity.RESULT_OK) {
            finishActivity(data)
        }
        if (requestCode == DOC_INFO && resultCode == Activity.RESULT_OK) {
            finishActivity()
        }
    }

    override fun onBackPressed() {
        // When this is the task root, there is no screen beneath it, so a home screen is started.
        // With a loan id, createLoan runs before the collaboration dashboard opens.
        if (isTaskRoot) {
            if (loanId == -1L) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                getData().loanHelper.createLoan(loanId)
                val intent = Intent(this, CollabDashboardActivity::class.java)
                startActivity(intent)
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * This is lateinit, so reading it before assignment throws; onCreate first reads it right
     * after the injection call.
     */
    lateinit var proxyParcel: BundleWrapper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.createScanSubcomponent(
            permissionHelperFactory = PermissionHelperFactory(activity = this),
            intentExtras = IntentExtrasProvider(intent)
        ).inject(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Without a document in the intent, load it by the id passed instead
        try {
            // Any exception here, such as a missing extra or a failed cast, falls through to
            // loading by id.
            getData().onDocumentLoaded(proxyParcel.getExtra(BaseDocumentViewModel.DOCUMENT) as Document)
        } catch (e: Exception) {
            showLoadingDialog()
            // If the id extra is missing, 0 is passed.
            getData().loadDocument(intent.getLongExtra(BaseDocumentViewModel.DOCUMENT_ID, 0))
        }

        // The upload button logs the event and then leaves through returnHome.
        uploadDoc.setOnClickListener {
            logCollabEvent(
                firebaseAnalytics, this,
                category = R.string.tracker_cat_upload,
                category_collab = R.string.tracker_cat_upload_collab,
                actionId = R.string.tracker_action_upload_history,
                name = this.getData().documentName
            )
            returnHome()
        }

        // Each emission closes the loading dialog. The upload button shows only when canBeUploaded
        // is true, so a null document hides it. When the document was already uploaded, the button
        // text becomes the re-upload label.
        getData().fetchedDocument.observe(this) {
            dismissLoadingDialog()
            uploadDoc.visibility = if (getData().document?.canBeUploaded() == true) View.VISIBLE else View.GONE
            setMenuItemVisible(optionsMenu, R.id.action_collab, getData().hasCollaborators)
            if (getData().document?.wasUploaded() == true)
                uploadDoc.text = getString(R.string.reUploadDocBtn)
        }
        getData().deleteFileData.observe(this) {
            // After a delete, the activity finishes with the view model's result intent.
            finishActivity(getData().buildResultIntent())
        }
        replaceFragment(R.id.content, DocumentListFragment())
    }

    /**
     * setOptionalIconsVisible is a restricted API on MenuBuilder, which is why lint is suppressed
     * and the instance check guards the call. The menu is kept so the document observer can update
     * it later.
     */
    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_document, menu)
        menu?.apply {
            optionsMenu = this
        }
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
        setMenuItemVisible(menu, R.id.action_collab, getData().hasCollaborators)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up behaves exactly like back.
                onBackPressed()
                true
            }
            R.id.action_about -> {
                onActionClick()
                true
            }
            R.id.action_collab -> {
                openCollaboration()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun getCount(): Int = R.layout.activity_document

    /**
     * Does nothing until a document is loaded.
     */
    private fun openCollaboration() {
        val d = getData().document
        if (d != null) {
            val intent = Intent(this, DocumentCollabActivity::class.java)
            intent.putExtra(DocumentCollabActivity.getDocCodeKey(), d.code)
            startActivity(intent)
        }
    }

    override fun onDeleteClick() {
        val builder = AlertDialog.Builder(this, R.style.DialogTheme)
        builder.setTitle(R.string.dialogDeleteDoc_title)
        builder.setMessage(R.string.dialogDeleteDoc_message)
        // Confirming logs the delete event and then calls the view model's startDownload. Cancel
        // only dismisses the dialog.
        builder.setPositiveButton(R.string.ok) { _, _ ->
            trackDelete()
            getData().startDownload()
        }
        builder.setNegativeButton(R.string.cancel) { di, _ -> di.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }

    private fun openDocumentInfo(id: Long, code: String, stageCode: String?) {
        val intent = Intent(this, DocumentInfoActivity::class.java)
        intent.putExtra(DocumentInfoActivity.getIdKey(), id)
        intent.putExtra(DocumentInfoActivity.getDocCodeKey(), code)
        intent.putExtra(DocumentInfoActivity.getStageCodeKey(), stageCode)
        intent.putExtra(DocumentInfoActivity.getIsFinalKey(), getData().document?.canBeUploaded())
        // The result comes back to onActivityResult under DOC_INFO.
        startActivityForResult(intent, DOC_INFO)
    }

    override fun onPreviewClick() {
        logCollabEvent(
            firebaseAnalytics, this,
            category = R.string.tracker_cat_preview_file,
            category_collab = R.string.tracker_cat_preview_file_collab,
            actionId = R.string.tracker_action_preview_known,
            name = getData().documentName
        )
        val intent = Intent(this, PreviewDocumentActivity::class.java)
        // The document is wrapped by proxyParcel before being placed in the intent. Closing the
        // preview with OK finishes this screen through the FILE_DELETED branch.
        intent.putExtra(BaseDocumentViewModel.DOCUMENT, proxyParcel.toParcelable(getData().document))
        startActivityForResult(intent, FILE_DELETED)
    }

    /**
     * This picks the same targets as onBackPressed, but the intent also carries the wrapped
     * document under MainActivity's uploading-document key. createLoan runs before the dashboard
     * starts. If this is not the task root, the activity only finishes.
     */
    private fun returnHome() {
        if (isTaskRoot) {
            val intent = when {
                loanId == -1L -> Intent(this, MainActivity::class.java)
                else -> Intent(this, CollabDashboardActivity::class.java).also {
                    getData().loanHelper.createLoan(loanId)
                }
            }
            intent.putExtra(MainActivity.getUploadingDocumentKey(), proxyParcel.toParcelable(getData().document))
            startActivity(intent)
            finish()
        } else {
            finishActivity()
        }
    }

    /**
     * These request codes tell the preview and info results apart in onActivityResult.
     */
    companion object {
        private var FILE_DELETED = 404
        private const val DOC_INFO = 128
        private val TAG = DocumentActivity::class.java.simpleName
    }

    /**
     * Unknown files are logged under their own category and without a name; other files are logged
     * with the document name.
     */
    private fun trackDelete() {
        if (getData().isUnknownFile())
            logCollabEvent(
                firebaseAnalytics, this,
                category = R.string.tracker_cat_delete_unknown,
                category_collab = R.string.tracker_cat_delete_unknown_collab,
                actionId = R.string.tracker_action_delete_unknown
            )
        else
            logCollabEvent(
                firebaseAnalytics, this,
                category = R.string.tracker_cat_delete_file,
                category_collab = R.string.tracker_cat_delete_file_collab,
                actionId = R.string.tracker_action_delete_history, name = getData().documentName
            )
    }

    override fun getTitleRes(): Int {
        // The title resource depends on isCollab.
        return if (isCollab()) R.string.tracker_document_history_collab else R.string.tracker_document_history
    }
}

/*
 * Names this screen calls, each forwarding to the member that does the work.
 */

private val DocumentActivity.firebaseAnalytics get() = analytics

/**
 * Lets this screen's calls pass the analytics object explicitly. It forwards every argument, with
 * name defaulting to null, to the FirebaseAnalytics logCollabEvent extension.
 */
private fun DocumentActivity.logCollabEvent(firebaseAnalytics: FirebaseAnalytics, context: Context?, category: Int,
                                            category_collab: Int, actionId: Int, name: String? = null) =
    firebaseAnalytics.logCollabEvent(context, category, category_collab, actionId, name)
