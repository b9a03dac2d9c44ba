/*
 * Shows one scanned page's image and lets the user delete or retake it, reporting the outcome to
 * the calling activity through result codes. On create it loads the intent into the view model and
 * observes its path, page-number and deleted-page live data. Delete asks for confirmation, shows a
 * loading dialog and asks the view model to delete; when the deleted path arrives it returns
 * DELETE_PHOTO with that path. Retake starts ScanActivity for a result that the view model
 * handles, and back or up returns NEW_PAGE when the view model builds a result intent.
 */
package ro.pellavio.casamea.views.scan

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.core.viewmodel.PreviewPageViewModel
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.utils.loadImage
import ro.pellavio.casamea.utils.logCollabEvent
import ro.pellavio.casamea.views.base.BaseNotificationActivity
import java.io.Serializable

class PreviewPageActivity : BaseNotificationActivity<PreviewPageViewModel>() {

    /**
     * The title resource depends on whether isCollab reports collab mode for this context.
     */
    override fun getTitleRes(): Int {
        return if (isCollab(this)) {
            R.string.tracker_preview_scan_collab
        } else {
            R.string.tracker_preview_scan
        }
    }

    /**
     * ViewModelProvider returns the same PreviewPageViewModel instance for this activity on each
     * call, so every getData() call shares one state.
     */
    override fun getData(): PreviewPageViewModel {
        return ViewModelProvider(this).get(PreviewPageViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result from the retake flow started in onCreate is passed on;
        // cancelled results and other request codes are ignored.
        if (requestCode == ScanActivity.newPageCode && resultCode == Activity.RESULT_OK) {
            getData()
                .handleGalleryResult(data)
        }
    }

    override fun onBackPressed() {
        // When createResultIntent yields null, no result is set, so the caller sees the default
        // canceled result.
        if (getData().createResultIntent() != null) {
            setResult(
                NEW_PAGE,
                getData()
                    .createResultIntent()
            )
        }
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)

        // The enter transition waits until PageImageObserver's load callbacks restart it, so the
        // image doesn't animate in before it is drawn.
        supportPostponeEnterTransition()

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        // The intent is loaded before the observers are attached, so their first values describe
        // the page that was passed in.
        getData().loadFromIntent(intent)
        getData().getPathLiveData().observe(this, PageImageObserver(this)
        )
        getData().getPageNumberLiveData().observe(this, Observer { number ->
            supportActionBar?.setTitle(getString(R.string.preview_page_title, number))
        })
        // This fires after deleteCurrentPage completes. It closes the loading dialog opened by
        // ConfirmDeleteListener and hands the deleted path back under PAGE_PATH.
        getData().getDeletedPageLiveData().observe(this, Observer<String> { path ->
            dismissLoadingDialog()

            setResult(DELETE_PHOTO, Intent().apply {
                putExtra(PAGE_PATH, path)
            })
            finish()
        })
        findViewById<QButton>(ViewIds.deletePageBtn).setOnClickListener(DeletePageClickListener(this))
        findViewById<QButton>(ViewIds.retakePageBtn).setOnClickListener {
            analytics.logCollabEvent(this, R.string.tracker_cat_scan_document, R.string.tracker_cat_scan_document_collab, R.string.tracker_action_retake_scan, getData().documentName)
            this.startActivityForResult(
                Intent(this, ScanActivity::class.java).apply {
                    // The current page number goes to ScanActivity together with retakePageKey set
                    // to true, which marks the scan as a retake of this page.
                    putExtra(
                        PAGE_NUMBER,
                        this@PreviewPageActivity.getData().getPageNumberLiveData().getValue() as Serializable?
                    )
                    putExtra(ScanActivity.retakePageKey, true)
                },
                ScanActivity.newPageCode
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow runs the same code as back, so it also returns NEW_PAGE when a result
        // intent exists.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun getCount(): Int {
        return R.layout.activity_preview_page
    }

    /**
     * The success and error callbacks both restart the postponed transition, so a failed load
     * doesn't leave the screen waiting.
     */
    class PageImageObserver(
        private val activity: PreviewPageActivity
    ) : Observer<String> {
        override fun onChanged(path: String) {
            activity.findViewById<ImageView>(ViewIds.image)
                .loadImage(path, ImageLoadedAction(this), ImageErrorAction(
                    this
                ))
        }

        class ImageLoadedAction(
            private val observer: PageImageObserver
        ) : () -> Unit {
            override fun invoke() {
                observer.activity.supportStartPostponedEnterTransition()
            }
        }

        class ImageErrorAction(
            private val observer: PageImageObserver
        ) : () -> Unit {
            override fun invoke() {
                observer.activity.supportStartPostponedEnterTransition()
            }
        }
    }

    class DeletePageClickListener(
        private val activity: PreviewPageActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            AlertDialog.Builder(activity, R.style.DialogTheme)
                .apply {
                    setTitle(R.string.dialogDeletePhoto_title)
                        .setMessage(R.string.dialogDeletePhoto_message)
                        .setPositiveButton(R.string.ok,  ConfirmDeleteListener(this@DeletePageClickListener))
                        .setNegativeButton(
                            R.string.cancel,
                            DismissDialogListener
                        )
                }
                .create()
                .show()
        }

        class ConfirmDeleteListener(
            private val listener: DeletePageClickListener
        ) : DialogInterface.OnClickListener {
            /**
             * The loading dialog shown here stays up until the deleted-page observer in onCreate
             * dismisses it.
             */
            override fun onClick(di: DialogInterface?, i: Int) {
                listener.activity
                    .showLoadingDialog()
                listener.activity.getData()
                    .deleteCurrentPage()
            }
        }

        object DismissDialogListener : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                di.dismiss()
            }
        }
    }

    /**
     * DELETE_PHOTO and NEW_PAGE are the result codes this activity sets; the string constants are
     * intent extra keys.
     */
    companion object {
        val PREVIEW_PAGE = 300

        val DELETE_PHOTO = 301

        val NEW_PAGE = 302

        private const val DOCUMENT = "document"
        val PAGE_NUMBER = "page_number"
        val PAGE_PATH = "page_path"
        val DOC_NAME = "doc_name"
        val NEW_PAGE_PATH = "new_page_path"
    }

}
