package ro.pellavio.casamea.core.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.viewmodel2.BaseViewModel
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.utils.ObservableList
import ro.pellavio.casamea.utils.deleteFileAsync
import ro.pellavio.casamea.utils.generateImageName
import ro.pellavio.casamea.result.PageResult
import ro.pellavio.casamea.result.SingleLiveEvent
import ro.pellavio.casamea.utils.createTempFile
import ro.pellavio.casamea.views.scan.PreviewPageActivity
import ro.pellavio.casamea.views.scan.ScanActivity
import ro.pellavio.casamea.views.scan.ScanGalleryActivity

/**
 * View model associated to [ScanActivity]
 */
class ScanViewModel : BaseViewModel() {
    @Inject lateinit var app: Application

    companion object {
        private val TAG = ScanViewModel::class.java.simpleName
        fun getTag() = TAG
    }

    private lateinit var document: Document
    private var isUnknown = false
    private var retakeAction = false

    /**
     * The callback recomputes the thumbnail from the current list.
     */
    private val pagesPaths: ObservableList<String> = ObservableList { updateThumbnail() }
    val documentName get() = document.name
    val isRetakeAction get() = retakeAction

    private val deletePositionLiveData = MutableLiveData<Int>()
    private val emptyListLiveData = MutableLiveData<Boolean>()
    private val pathLiveData = MutableLiveData<String>()

    private val _titleLiveData = MutableLiveData<String>()
    private val _thumbnailLiveData = SingleLiveEvent<PageResult>()

    private val _retakePhotoLiveData = SingleLiveEvent<Unit>()
    private val _newPhotoLiveData = SingleLiveEvent<String>()
    private val _goToGalleryLiveData = SingleLiveEvent<Pair<Document, Array<String>>>()

    init {
        App.graph.inject(this)
    }

    fun getGoToGalleryLiveData(): LiveData<Pair<Document, Array<String>>> = _goToGalleryLiveData
    fun getNewPhotoLiveData(): LiveData<String> = _newPhotoLiveData
    fun getRetakePhotoLiveData(): LiveData<Unit> = _retakePhotoLiveData
    fun getThumbnailLiveData(): LiveData<PageResult> = _thumbnailLiveData
    fun getTitleLiveData(): LiveData<String> = _titleLiveData

    private fun isUnnamedDocument() = (document.name == null)

    fun isPagesEmpty() = pagesPaths.isEmpty()

    /**
     * Empties the list without deleting files. deleteAllPages deletes the files but keeps the
     * list, so discarding everything takes both.
     */
    fun clearPages() = pagesPaths.clear()

    fun deleteAllPages() = pagesPaths.forEach { deleteFileAsync(it) }

    /**
     * Requires document, which handleScanIntent sets only outside retake mode.
     */
    fun openGallery() = _goToGalleryLiveData.postValue(Pair(document, pagesPaths.toTypedArray()))

    /**
     * Updates the thumbnail according to the number of pages that exist in [pagesPaths].
     * When there are at least two pages, the second to last page (`size - 2`) and the last page (`size - 1`)
     * are posted together with the number of pages.
     */
    fun updateThumbnail() {
        // Example: with 3 pages, indices 1 and 2 are shown with a count of 3.
        val pageResult = when (pagesPaths.size) {
            0 -> PageResult.NoData
            1 -> PageResult.SinglePage(pagesPaths[0])
            else -> {
                val secondToLastIndex = pagesPaths.size - 2
                val lastIndex = pagesPaths.size - 1
                PageResult.TwoPages(
                    pagesPaths[secondToLastIndex],
                    pagesPaths[lastIndex],
                    pagesPaths.size
                )
            }
        }
        _thumbnailLiveData.postValue(pageResult)
    }

    /**
     * Saves the given [bitmap] to cache and using its [saved filename][generateImageName], creates an `Uri` string.
     * Then, when [retakeAction] is `true`, sets the new photo path using [_newPhotoLiveData] to be sent back
     * to caller; otherwise, the new page is added to the [pagesPaths].
     */
    @SuppressLint("CheckResult")
    fun saveBitmap(bitmap: Bitmap) {
        // The name is fixed before the background save, so the success callback builds the URI of
        // the same file.
        val imageName = generateImageName()
        io.reactivex.Completable.defer { io.reactivex.Completable.fromCallable { bitmap.createTempFile(imageName, app.applicationContext) } }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(
                {
                    val uri = buildCacheFileUri(imageName)
                    // A retaken photo never enters pagesPaths; it is handed back for the caller to
                    // swap in.
                    if (retakeAction) {
                        _newPhotoLiveData.postValue(uri)
                    } else {
                        pagesPaths += uri
                    }
                },
                { Log.e(getTag(), it.message, it) })
    }

    private fun buildCacheFileUri(filename: String) = "file://${app.applicationContext.cacheDir}/$filename"

    /**
     * Sets the [retakeAction] using the value received. If `true`, this activity is used to take a photo for replacing
     * a page.
     * Else, the [document] is set using the parcelable existing inside the given intent, and the title is set
     * according to whether the document has a name.
     */
    fun handleScanIntent(intent: Intent?) {
        intent?.let {
            retakeAction = it.getBooleanExtra(ScanActivity.retakePageKey, false)
            // Retake mode returns early and leaves document uninitialized, so documentName and
            // openGallery must not be used in this mode.
            if (retakeAction) {
                _retakePhotoLiveData.sendNull()
                // Defaults to 0 when the extra is absent.
                val page = it.getIntExtra(PreviewPageActivity.PAGE_NUMBER, 0)
                _titleLiveData.postValue(app.getString(R.string.scan_retake_page_title, page))
                return
            }

            document = org.parceler.Parcels.unwrap<Document>(it.getParcelableExtra(ScanActivity.documentKey))
            isUnknown = isUnnamedDocument()
            val title = if (isUnknown) {
                app.getString(R.string.scan_other_documents_title)
            } else {
                document.name
            }
            _titleLiveData.postValue(title)
        }
    }

    /**
     * Sets the [pagesPaths] using all the paths that are appearing in the `extra` inside [intent].
     */
    fun restorePagesFromIntent(intent: Intent?) {
        intent?.let {
            // Clearing first makes the restored paths replace the current ones instead of being
            // appended. A missing extra leaves the list empty.
            pagesPaths.clear()
            pagesPaths += it.getStringArrayExtra(ScanGalleryActivity.PAGES).orEmpty()
        }
    }

    override fun onLoanChanged() {

    }
}
