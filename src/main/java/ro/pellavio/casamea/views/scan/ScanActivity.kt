/*
 * Runs a camera screen that collects document pages. ScanView passes each captured bitmap to
 * onPictureTaken, which hands it to ScanViewModel. The activity reacts to the view model's
 * LiveData streams: it updates thumbnails and helper text, opens ScanGalleryActivity, or finishes
 * with a result. Camera state follows the lifecycle, on in onResume and paused in onPause. Pages
 * are shared with the gallery through its activity result, which can clear them, restore them or
 * hand an upload intent back to the caller.
 */
package ro.pellavio.casamea.views.scan

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.welmeren.qscan.views.ScanView
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.core.viewmodel.ScanViewModel
import ro.pellavio.casamea.result.PageResult
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.utils.loadImage
import ro.pellavio.casamea.utils.logCollabEvent
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class ScanActivity : BaseNotificationActivity<ScanViewModel>(), ScanView.PictureTakenListener {

    companion object {

        private const val DOCUMENT = "document"
        private const val NEW_PAGE = 405
        private const val RETAKE_PAGE = "retake_page"

        /**
         * These read-only accessors expose the private constants to other classes without making
         * the constants themselves public.
         */
        val documentKey: String
            get() = DOCUMENT

        val newPageCode: Int
            get() = NEW_PAGE

        val retakePageKey: String
            get() = RETAKE_PAGE
    }

    override fun getCount(): Int = R.layout.activity_scan

    override fun getTitleRes(): Int = -1

    /**
     * ViewModelProvider scoped to this activity returns the same ScanViewModel instance across
     * configuration changes.
     */
    override fun getData(): ScanViewModel =
        ViewModelProvider(this).get(ScanViewModel::class.java)

    /**
     * Picks the analytics screen name from two flags. For example, a collab user retaking a page
     * gets tracker_retake_collab, and a non-collab user scanning normally gets tracker_scan. The
     * combined case must stay above the plain isCollab branch, or it would never be reached.
     */
    private val trackerStringId: Int
        get() {
            val isReTakeAction = data.isRetakeAction
            val isCollab = isCollab(this)

            return when {
                isCollab && isReTakeAction ->
                    R.string.tracker_retake_collab
                isCollab ->
                    R.string.tracker_scan_collab
                !isCollab && isReTakeAction ->
                    R.string.tracker_retake
                else ->
                    R.string.tracker_scan
            }
        }

    /**
     * One listener is shared by both thumbnails and the page counter, so a tap on any of them
     * opens the gallery.
     */
    private val onThumbnailClick = View.OnClickListener {
        data.openGallery()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Results from any request other than the gallery launch are ignored.
        if (requestCode != ScanGalleryActivity.GALLERY) {
            return
        }

        // Any other result code leaves the current pages and the activity untouched.
        when (resultCode) {
            ScanGalleryActivity.NO_PAGES -> data.clearPages()
            ScanGalleryActivity.REMAINING_PAGES -> data.restorePagesFromIntent(intent)
            ScanGalleryActivity.DOC_UPLOAD -> {
                // The gallery's intent is forwarded unchanged as this activity's own result.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // With no pages captured, there is nothing to lose, so back works normally without a
        // dialog.
        if (data.isPagesEmpty()) {
            super.onBackPressed()
            return
        }

        val builder = AlertDialog.Builder(this, R.style.DialogTheme)
        builder.setTitle(R.string.dialogDismissPhotos_title)
        builder.setMessage(R.string.dialogDismissPhotos_message)
        builder.setPositiveButton(R.string.ok) { di, _ ->
            logCollabEvent(analytics, this,
                    R.string.tracker_cat_scan_document,
                    R.string.tracker_cat_scan_document_collab,
                    R.string.tracker_action_cancel_scan,
                    data.documentName)
            // Pages are deleted before the activity leaves, so no captured pages outlive a
            // confirmed cancel.
            data.deleteAllPages()
            di.dismiss()
            super.onBackPressed()
        }
        // Cancel only closes the dialog, which keeps all pages and the scan screen.
        builder.setNegativeButton(R.string.cancel,CancelClickListener)
        val dialog = builder.create()
        dialog.show()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Injection runs before any observer or listener below can fire.
        App.graph.inject(this)

        // keeps the screen on while this window is visible
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_exit)

        data.getTitleLiveData().observe(this, Observer { title ->
            supportActionBar?.title = title
        })

        // Registers this activity so captured bitmaps reach onPictureTaken.
        findViewById<ScanView>(ViewIds.scanView).onPictureTakenListener = this

        // The launching intent is handed to the view model before the camera is started in
        // onResume.
        data.handleScanIntent(intent)

        // The pair's first value is wrapped with Parceler as the document, and the second is
        // passed as the pages extra. The gallery's answer comes back through onActivityResult
        // under the GALLERY request code.
        data.getGoToGalleryLiveData().observe(this, Observer {
            val intent = Intent(this, ScanGalleryActivity::class.java)
            intent.putExtra(ScanGalleryActivity.DOCUMENT, org.parceler.Parcels.wrap(it.first))
            intent.putExtra(ScanGalleryActivity.PAGES, it.second)
            startActivityForResult(intent, ScanGalleryActivity.GALLERY)
        })

        // In retake mode only a single replacement photo matters, so the helper text and all
        // thumbnails are hidden.
        data.getRetakePhotoLiveData().observe(this, Observer {
            findViewById<TextView>(ViewIds.helperTxt).visibility = View.GONE
            findViewById<Group>(ViewIds.thumbnails).visibility = View.GONE
            findViewById<ImageView>(ViewIds.topThumbnailImg).visibility = View.GONE
        })

        // The new photo path becomes the result extra, so the caller sees RESULT_OK along with the
        // path.
        data.getNewPhotoLiveData().observe(this, Observer {
            // Closes the loading dialog that the photo button opened.
            dismissLoadingDialog()
            val intent = Intent()
            intent.putExtra(ScanGalleryActivity.PAGES, it)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })

        // Thumbnail updates are rendered by HelperStateObserver, which also closes the loading
        // dialog.
        data.getThumbnailLiveData().observe(this, HelperStateObserver(this))

        findViewById<ImageButton>(ViewIds.takePhotoBtn).setOnClickListener {
            // The loading dialog stays up until the new-photo or thumbnail observer dismisses it.
            showLoadingDialog()
            findViewById<ScanView>(ViewIds.scanView).requestPicture()
        }

        findViewById<ImageView>(ViewIds.bottomThumbnailImg).setOnClickListener(onThumbnailClick)
        findViewById<ImageView>(ViewIds.topThumbnailImg).setOnClickListener(onThumbnailClick)
        findViewById<TextView>(ViewIds.counterTxt).setOnClickListener(onThumbnailClick)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // The toolbar's exit arrow goes through onBackPressed, so the discard confirmation applies
        // to it too.
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // The camera is paused whenever the screen leaves the foreground, and onResume turns it
        // back on.
        findViewById<ScanView>(ViewIds.scanView).pauseCamera()
    }

    override fun onPictureTaken(bitmap: Bitmap) {
        // Saving is left to the view model, and its outcome returns through the LiveData
        // observers.
        data.saveBitmap(bitmap)
    }

    override fun onResume() {
        super.onResume()
        analytics.setScreen(this, trackerStringId)
        findViewById<ScanView>(ViewIds.scanView).turnCameraOn()
        // Refreshing on every resume also picks up page changes made in the gallery.
        data.updateThumbnail()
    }

    /**
     * Stateless, so a single object serves every dialog.
     */
    object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Folds a PageResult into three UI values. With no pages, it shows the single-page helper text
     * and hides all thumbnails. With one preview page, it loads the bottom thumbnail and the
     * counter. With two, it also shows the top thumbnail.
     */
    class HelperStateObserver(private val activity: ScanActivity) : Observer<PageResult> {
        override fun onChanged(res: PageResult) {
            activity.dismissLoadingDialog()
            // each branch yields: helper text, thumbnails visibility, top thumbnail visibility
            res.fold(
                    {
                        arrayOf(R.string.scan_helper_text, View.GONE, View.GONE)
                    },
                    { firstPage, pagesCount ->
                        activity.findViewById<ImageView>(ViewIds.bottomThumbnailImg)
                                .loadImage(firstPage, skipCache = true)
                        activity.findViewById<TextView>(ViewIds.counterTxt).text = pagesCount.toString()
                        arrayOf(R.string.scan_helper_text_multiple, View.VISIBLE, View.GONE)
                    },
                    { firstPage, secondPage, pagesCount ->
                        activity.findViewById<ImageView>(ViewIds.bottomThumbnailImg)
                                .loadImage(firstPage, skipCache = true)
                        activity.findViewById<ImageView>(ViewIds.topThumbnailImg)
                                .loadImage(secondPage, skipCache = true)
                        activity.findViewById<TextView>(ViewIds.counterTxt).text = pagesCount.toString()
                        arrayOf(R.string.scan_helper_text_multiple, View.VISIBLE, View.VISIBLE)
                    }
            ).apply {
                // The Int array is destructured in a fixed order: helper text resource, thumbnail
                // group visibility, then top thumbnail visibility. Each fold branch must return
                // its values in this order.
                val (helperText, thumbnailVisibility, topThumbnailImgVisibility) = this
                activity.findViewById<TextView>(ViewIds.helperTxt).text = activity.getString(helperText)
                activity.findViewById<Group>(ViewIds.thumbnails).visibility = thumbnailVisibility
                activity.findViewById<ImageView>(ViewIds.topThumbnailImg).visibility = topThumbnailImgVisibility
            }
        }
    }
}
