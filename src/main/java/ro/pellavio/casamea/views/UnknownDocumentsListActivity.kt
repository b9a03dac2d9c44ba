/*
 * Shows the files attached to one document as a list and lets the user preview or delete each of
 * them. onCreate injects dependencies, fills a FileAdapter from the view model's currentFiles and
 * observes deleteFileLiveData. A confirmed delete goes to the view model, and the file id it then
 * posts is removed from the adapter. A preview opens PreviewDocumentActivity for a result, and an
 * OK result carrying a file id removes that file the same way. When the last file is removed, the
 * screen closes with RESULT_OK.
 */
package ro.pellavio.casamea.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_list_documents.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.FileAdapter
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.models.CurrentFile
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.logCollabEvent
import ro.pellavio.casamea.viewmodel.UnknownDocsViewModel
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel
import ro.pellavio.casamea.views.base.BaseNotificationActivity
import ro.pellavio.casamea.views.base.BaseNotificationActivity.DialogType
import ro.pellavio.casamea.views.document.PreviewDocumentActivity

class UnknownDocumentsListActivity : BaseNotificationActivity<UnknownDocsViewModel>(), FileAdapter.FileListener {

    private lateinit var adapter: FileAdapter

    companion object {
        val TAG: String = UnknownDocumentsListActivity::class.java.simpleName
        /**
         * Key of the long extra that a returning screen uses to report which file to drop from the
         * list.
         */
        var UNKNOWN_FILE_ID = "unknownFileId"
    }

    @Inject
    lateinit var proxyParcel:  BundleWrapper

    /**
     * Besides the base handling, an ActionError opens an error dialog showing the failed action
     * type and the state's message.
     */
    override fun handleAuthEvent(state: UiState?) {
        super.handleAuthEvent(state)
        if (state is UiState.ActionError) {
            showDialog(DialogType.ERROR, state.actionType, state.message)
        }
    }


    /**
     * The first call creates the adapter from a copy of the list. Later calls hand the new list to
     * the existing adapter through setItems instead of replacing it.
     */
    private fun showDocuments(list: List<CurrentFile>) {
        if (!::adapter.isInitialized) {
            adapter = FileAdapter(ArrayList(list), this)
            adapter.listener = this
            docsList.adapter = adapter
        } else {
            adapter.setItems(list)
        }
    }

    /**
     * Passes both the chosen file and the view model's current document as parcelables. It waits
     * for a result under the unknown-file-deleted request code, so that onActivityResult can drop
     * the file.
     */
    private fun openPreview(file: CurrentFile) {
        val intent = Intent(this, PreviewDocumentActivity::class.java)
        intent.putExtra(BaseDocumentViewModel.UNKNOWN_FILE, proxyParcel.toParcelable(file))
        intent.putExtra(BaseDocumentViewModel.DOCUMENT, proxyParcel.toParcelable(data.document))
        startActivityForResult(intent, MainActivity.getUnknownFileDeletedCode())
    }

    override fun getTitleRes(): Int {
        return R.string.tracker_unknown_documents
    }


    /**
     * Returns the layout resource the base class inflates for this screen.
     */
    override fun getCount(): Int {
        return R.layout.activity_list_documents
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before data or proxyParcel are used below; the injector is built from
        // this activity's intent extras.
        App.graph.createDashboardListInjector(IntentExtrasProvider(intent)).inject(this)
        docsList.layoutManager = LinearLayoutManager(this)
        // The adapter is created here, before the delete observer is registered, because
        // removeFile expects it to be initialized already.
        showDocuments(data.currentFiles)
        data.deleteFileLiveData.observe(this, {
            removeFile(it)
            Log.d(TAG, "got it: $it")
        })
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.unknownDocsTitle)
    }


    /**
     * The request code is not checked, so any OK result whose intent holds an UNKNOWN_FILE_ID
     * extra removes that file. A missing extra reads as -1 and is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult $requestCode $resultCode")
        if (resultCode == Activity.RESULT_OK) {
            data?.run {
                val unknownId = getLongExtra(UNKNOWN_FILE_ID, -1)
                if (unknownId != -1L) {
                    removeFile(unknownId)
                }
            }
        }
    }

    /**
     * Example: with three files, deleting one leaves two and shows the success dialog. Deleting
     * the last one leaves zero, so the screen returns RESULT_OK to its caller and closes without
     * the dialog.
     */
    private fun removeFile(fileId: Long) {
        adapter.removeItem(fileId)
        if (adapter.itemCount == 0) {
            setResult(Activity.RESULT_OK)
            finish() 
        } else {
            showDialog(DialogType.SUCCESS, ActionType.DELETE)
        }
    }



    /**
     * Logs a preview analytics event, then opens the preview for the tapped file.
     */
    override fun onItemClick(unknownFile: CurrentFile) {
        analytics.logCollabEvent(
            this,
            R.string.tracker_cat_preview_file,
            R.string.tracker_cat_preview_file_collab,
            R.string.tracker_action_preview_unknown)
        openPreview(unknownFile)
    }

    /**
     * The list is not changed when OK is tapped. It changes later, when the view model posts the
     * deleted id to deleteFileLiveData and the observer calls removeFile.
     */
    override fun onDeleteClick(unknownFile: CurrentFile) {
        val builder = AlertDialog.Builder(this, R.style.DialogTheme)
        builder.run {
            setTitle(R.string.dialogDeleteDoc_title)
            setMessage(R.string.dialogDeleteDoc_message)
            setPositiveButton(R.string.ok) { _, _ -> 
                analytics.logCollabEvent(
                    this@UnknownDocumentsListActivity,
                    R.string.tracker_cat_delete_unknown,
                    R.string.tracker_cat_delete_unknown_collab,
                    R.string.tracker_action_delete_unknown)
                data.run {
                    // The loan must already be loaded; otherwise fetchLoan gives an empty one. The
                    // file is deleted only after the user confirms.
                    deleteFile(document!!.id, unknownFile.id)
                }
            }
            setNegativeButton(R.string.cancel) { di, _ -> di.dismiss() }
        }
        builder.create().show()
    }

    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId) {
            // The toolbar up arrow behaves like the back key.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    /**
     * ViewModelProvider keyed on this activity returns the same UnknownDocsViewModel instance on
     * every access, so each read of data sees the same state.
     */
    private val unknownDocsViewModel: UnknownDocsViewModel
        get() = ViewModelProvider(this).get(UnknownDocsViewModel::class.java)

    override fun getData() = unknownDocsViewModel
}
