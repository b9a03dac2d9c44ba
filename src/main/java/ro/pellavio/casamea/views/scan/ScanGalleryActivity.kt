/*
 * Shows the pages of a scanned document in a three-column grid and lets the user send the document
 * or leave the screen. The activity loads the document from its launching intent into a
 * SaveDocumentViewModel and then reacts to its LiveData streams. Page selections either refresh
 * the grid or close the screen, a title updates the bar and a label, and an uploaded file path
 * closes the screen with that path. Sending passes through a confirm dialog whose positive button
 * shows a loading dialog and calls saveDocument. Results from the page preview screen remove or
 * replace a page, and every exit sets one of the companion object's result codes.
 */
package ro.pellavio.casamea.views.scan

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.android.synthetic.main.activity_scan_gallery.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.GalleryAdapter
import ro.pellavio.casamea.core.viewmodel.SaveDocumentViewModel
import ro.pellavio.casamea.result.PageSelection
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.utils.logCollabEvent
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class ScanGalleryActivity : BaseNotificationActivity<SaveDocumentViewModel>() {

    private lateinit var adapter: GalleryAdapter

    /**
     * Returns the layout resource id for this screen.
     */
    override fun getCount() = R.layout.activity_scan_gallery

    /**
     * Collab users get a different title string; the same isCollab check is made inside
     * logCollabEvent calls.
     */
    override fun getTitleRes() = if (isCollab(this)) R.string.tracker_summary_collab else R.string.tracker_summary

    override fun getData(): SaveDocumentViewModel =
        ViewModelProvider(this).get(SaveDocumentViewModel::class.java)

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Called before documentName is read for the adapter and before any observer is attached,
        // so both see the loaded document.
        data.loadDocument(intent)

        adapter = GalleryAdapter(this, data.documentName)
        gallery.adapter = adapter
        gallery.layoutManager = GridLayoutManager(this, 3)
        // Item decoration built from the big_margin dimension
        gallery.addItemDecoration(com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .apply {
                    // Colour 0 is fully transparent ARGB, so the divider only adds big_margin of
                    // spacing between rows.
                    color(0)
                    sizeResId(R.dimen.big_margin)
                }
                .build())

        sendDocBtn.setOnClickListener(SendClickListener(this))

        data.pagesLiveData.observe(this, ResultObserver(this))
        data.titleLiveData.observe(this, Observer {
            supportActionBar?.setTitle(it)
            documentNameTxt.text = it
        })
        // Each emitted value is the path of the saved file; the caller receives it with
        // DOC_UPLOAD, and the screen closes.
        data.uploadFileLiveData.observe(this, Observer {
            dismissLoadingDialog()
            // Hand the generated file path back to the caller
            setResult(DOC_UPLOAD, Intent().apply { putExtra("path", it) })
            finish()
        })
        // The send button was disabled on tap; it is enabled again here so the user can retry.
        data.sizeExceededLiveData.observe(this, Observer {
            sendDocBtn.isEnabled = true

            analytics.logCollabEvent(this, R.string.tracker_cat_upload_resolution,
                    R.string.tracker_cat_upload_resolution_collab, R.string.tracker_action_upload,
                    getString(R.string.tracker_label_size_error),
                    it.duration)
        })
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Returns the paths still held by the view model under the PAGES key, so the caller keeps
        // any pages not deleted here.
        setResult(REMAINING_PAGES, Intent().apply { putExtra(PAGES, this@ScanGalleryActivity.data.pagesPaths) })
        finish()
    }

    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // The up arrow goes through onBackPressed so both exits return the same
            // REMAINING_PAGES result.
            item.itemId == android.R.id.home -> {
                onBackPressed()
                return true
            } else -> return super.onOptionsItemSelected(item)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The `data` parameter shadows the activity's view model property, which is why the view
        // model is reached as this.data below.
        if (requestCode == PreviewPageActivity.PREVIEW_PAGE) {
            when (resultCode) {
                PreviewPageActivity.DELETE_PHOTO -> {
                    analytics.logCollabEvent(this, R.string.tracker_cat_scan_document,
                            R.string.tracker_cat_scan_document_collab, R.string.tracker_action_delete_scan,
                            this.data.documentName)
                    // The preview's result intent is passed on as is; the view model works out
                    // which page to drop.
                    this.data.removePage(data)
                }
                PreviewPageActivity.NEW_PAGE -> this.data.replacePage(data)
            }
        }
    }

    /**
     * PageSelection decides which of the two callbacks runs: FinishAction with no arguments, or
     * PagesUpdater with the page path list.
     */
    class ResultObserver(private val activity: ScanGalleryActivity) :
            Observer<PageSelection> {
        override fun onChanged(it: PageSelection) = it.select(FinishAction(activity), PagesUpdater(activity))

        class PagesUpdater(private val activity: ScanGalleryActivity) :
                (ArrayList<String>) -> Unit {
            override fun invoke(pages: ArrayList<String>) = updatePages(pages)

            private fun updatePages(pages: ArrayList<String>) {
                activity.adapter.setPages(pages)
                // The count picks the plural form and also fills the format argument; for example,
                // a list of 3 paths selects the "other" form with 3.
                activity.pagesTxt.text = activity.resources.getQuantityString(
                        R.plurals.pages, pages.size, pages.size)
            }
        }

        class FinishAction(private val activity: ScanGalleryActivity) :
                () -> Unit {
            override fun invoke() = finishWithResult()

            @Suppress("DEPRECATION")
            private fun finishWithResult() {
                // Sets a result code with no intent, so the caller gets no page list.
                activity.setResult(NO_PAGES)
                activity.finish()
            }
        }
    }

    class SendClickListener(val activity: ScanGalleryActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // Disabled to block a second send while the confirm dialog or the upload is pending;
            // cancelling the dialog or the size-exceeded observer turns it back on.
            activity.sendDocBtn.isEnabled = false
            AlertDialog.Builder(activity, R.style.DialogTheme).apply {
                setTitle(R.string.gallery_send_doc_title)
                // The message is filled with the document title and a pluralised page count, both
                // read from the view model when the dialog opens.
                setMessage(activity.getString(
                        R.string.gallery_send_doc_message,
                        activity.data.title,
                        activity.resources.getQuantityString(R.plurals.pages,
                                activity.data.pagesCount, activity.data.pagesCount)))
                setPositiveButton(R.string.gallery_send_doc_send_btn, SendConfirmListener(activity))
                setNegativeButton(R.string.gallery_send_doc_cancel_btn, CancelListener)
                // Closed without sending (cancel, back or outside the dialog): send can be tapped again.
                setOnCancelListener { activity.sendDocBtn.isEnabled = true }
            }.create().show()
        }

        class SendConfirmListener(private val activity: ScanGalleryActivity) : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                // The dialog is dismissed rather than cancelled, so its cancel listener does not
                // run and the send button stays disabled during the upload.
                di.dismiss()
                activity.showLoadingDialog()
                activity.analytics.logCollabEvent(activity, R.string.tracker_cat_scan_document,
                        R.string.tracker_cat_scan_document_collab, R.string.tracker_action_process_scan,
                        activity.data.documentName)
                // The outcome arrives later through uploadFileLiveData or sizeExceededLiveData.
                activity.data.saveDocument()
            }
        }

        object CancelListener : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                // Cancelled rather than dismissed, so the dialog's cancel listener runs.
                di.cancel()
            }
        }
    }

    companion object {
        /**
         * Request and result codes shared with callers; NO_PAGES, DOC_UPLOAD and REMAINING_PAGES
         * are the three results this activity sets.
         */
        val GALLERY = 400
        val PAGES = "pages"
        val DOCUMENT = "document"
        val NO_PAGES = 401
        val DOC_UPLOAD = 402
        val REMAINING_PAGES = 403
    }
}
