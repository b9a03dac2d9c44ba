/*
 * Shows a stored document as a PDF, with a share action in the menu. onCreate copies the document
 * or unknown file from the intent into the view model and sets the title from its display name. It
 * then starts a preview fetch behind a loading dialog. The downloadTemp observer renders the
 * fetched file. A content error hides the PDF and offers a retry that repeats the same fetch.
 */
package ro.pellavio.casamea.views.document

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import kotlinx.android.synthetic.main.activity_preview_document.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.bootstrap.PermissionHelperFactory
import ro.pellavio.casamea.models.CurrentFile
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.displayGenericError
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.viewmodel.PreviewDocumentViewModel
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel
import ro.pellavio.casamea.views.base.BaseDocumentActivity
import java.io.File

class PreviewDocumentActivity : BaseDocumentActivity<PreviewDocumentViewModel>() {

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> {
                // Sharing is handed to the view model, and the menu event is consumed here.
                getData().startShare()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getTitleRes(): Int {
        return if (isCollab(this)) R.string.tracker_preview_document_collab else R.string.tracker_preview_document
    }

    override fun getCount() = R.layout.activity_preview_document

    private fun hidePdfView() {
        pdfView.visibility = View.GONE
    }

    companion object {
        private val TAG = PreviewDocumentActivity::class.java.simpleName
    }

    private fun requestDocumentLoad() {
        // The loading dialog opened here is closed when downloadTemp delivers the file.
        showLoadingDialog()
        getData().fetchFile(BaseDocumentViewModel.ACTION_PREVIEW)
    }

    private fun displayPdf(file: File) {
        errorFrame.visibility = View.GONE
        pdfView.visibility = View.VISIBLE
        pdfView.fromFile(file).load()
        dismissLoadingDialog()
    }

    override fun handleAuthEvent(uiState: UiState?) {
        // Only content errors are handled here, by showing the error frame with a retry; every
        // other state goes to the base class.
        if (uiState is UiState.ContentError) {
            hidePdfView()
            errorFrame.visibility = View.VISIBLE
            supportFragmentManager.displayGenericError().setOnRetryListener {
                requestDocumentLoad()
            }
        } else {
            super.handleAuthEvent(uiState)
        }
    }

    /**
     * This reloads through loadCurrentFile rather than the preview fetch that onCreate and retry
     * use.
     */
    override fun loadDocument() {
        showLoadingDialog()
        getData().loadCurrentFile()
    }

    override fun getData(): PreviewDocumentViewModel {
        return ViewModelProvider(this).get(PreviewDocumentViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.createScanSubcomponent(PermissionHelperFactory(this), IntentExtrasProvider(intent)).inject(this)
        // Both values are set before the title and the first fetch, so the view model already
        // holds them.
        getData().unknownFile = proxyParcel.getExtra(BaseDocumentViewModel.UNKNOWN_FILE) as CurrentFile?
        getData().document = proxyParcel.getExtra(BaseDocumentViewModel.DOCUMENT) as Document?
        supportActionBar?.setTitle(getString(R.string.previewTitle, getData().getDisplayName()))
        requestDocumentLoad()
        getData().downloadTemp.observe(this, Observer { file ->
            dismissLoadingDialog()
            displayPdf(file)
        })
    }
}
