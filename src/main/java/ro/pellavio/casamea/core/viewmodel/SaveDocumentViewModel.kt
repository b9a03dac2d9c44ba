package ro.pellavio.casamea.core.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.io.File
import java.util.Date
import javax.inject.Inject

import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.viewmodel2.BaseViewModel
import ro.pellavio.casamea.model.ActionResult
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.utils.convertToPdfPathObservable
import ro.pellavio.casamea.utils.deleteFileAsync
import ro.pellavio.casamea.utils.formatForFileName
import ro.pellavio.casamea.result.PageSelection
import ro.pellavio.casamea.result.SingleLiveEvent
import ro.pellavio.casamea.views.scan.PreviewPageActivity
import ro.pellavio.casamea.views.scan.ScanGalleryActivity

class SaveDocumentViewModel : BaseViewModel() {
    @Inject lateinit var app: Application

    val documentName get() = document.name
    val title: String
        get() =
            if (isUnnamedDocument()) app.getString(R.string.scan_other_documents_title)
            else document.name.orEmpty()
    val pagesCount get() = _pagesPaths.size
    /**
     * Each read builds a new array from the current pages.
     */
    val pagesPaths get() = _pagesPaths.toTypedArray()

    private lateinit var document: Document
    private val _pagesPaths = arrayListOf<String>()

    private val _pagesLiveData = MutableLiveData<PageSelection>()
    private val _titleLiveData = MutableLiveData<String>()
    private val _uploadFileLiveData = SingleLiveEvent<String>()
    private val _sizeExceededLiveData = SingleLiveEvent<ActionResult>()

    init {
        App.graph.inject(this)
    }

    val pagesLiveData: LiveData<PageSelection> get() = _pagesLiveData
    val sizeExceededLiveData: LiveData<ActionResult> get() = _sizeExceededLiveData
    val titleLiveData: LiveData<String> get() = _titleLiveData
    val uploadFileLiveData: LiveData<String> get() = _uploadFileLiveData

    /**
     * Integer division floors, so only files under 50 MiB pass. 52,428,799 bytes gives 49 and
     * passes; 52,428,800 gives 50 and fails.
     */
    private fun isSizeAllowed(file: File) = file.length() / 1024 / 1024 < 50

    /**
     * An unnamed document gets a date-based name from the string resource. A named document always
     * maps to the same output path.
     */
    private val documentFileName: String
        get() = document.name ?: app.applicationContext
            .getString(R.string.unknown_doc_default_name, Date().formatForFileName())

    private fun deletePageFiles() = _pagesPaths.forEach { deleteFileAsync(it) }
    private fun buildOutputPath(): String {
        val appName = app.getString(R.string.app_name)
        val path = File(app.applicationContext.getExternalFilesDir(null)?.path + "/" + appName)
            .apply { if (!exists()) this.mkdirs() }
            .path
        return "$path/$documentFileName"
    }
    private fun isUnnamedDocument() = (document.name == null)

    /**
     * Builds a pdf document from the pages from [_pagesPaths].
     * The `file://` prefix is first removed from the paths in order to allow reading the pages.
     * The document result is saved in the output path, that is [buildOutputPath].
     * If the resulting file is within the size limit, its path is posted and the page files are deleted;
     * otherwise a size exceeded error is posted.
     */
    @SuppressLint("CheckResult")
    fun saveDocument() {
        val input = _pagesPaths.map { it.replace("file://", "") }
        val output = buildOutputPath()
        input.convertToPdfPathObservable(output)
            .applySchedulers()
            .subscribe {
                if (isSizeAllowed(it)) {
                    _uploadFileLiveData.postValue(it.path)
                    // Page images are deleted only after the PDF passes the size check. On
                    // rejection they stay on disk and in _pagesPaths.
                    deletePageFiles()
                } else {
                    getResponseEvents().postValue(UiState.ActionError(documentName, ActionType.SIZE_EXCEEDED))
                    _sizeExceededLiveData.postValue(ActionResult(false, 0L, ActionType.SIZE_EXCEEDED))
                }
            }
    }

    /**
     * Deletes the page received from [intent] (which has a filePath field).
     * After this, [_pagesPaths] is updated and [_pagesLiveData] too.
     */
    fun removePage(intent: Intent?) {
        intent?.let {
            val pagePath = it.getStringExtra(PreviewPageActivity.PAGE_PATH) ?: ""
            // Only the first matching entry is removed. An unknown path leaves the list unchanged,
            // but the selection is still emitted.
            _pagesPaths.remove(pagePath)
            val selection =
                if (_pagesPaths.isEmpty()) PageSelection.NoPage
                else PageSelection.MultiplePages(_pagesPaths)
            _pagesLiveData.postValue(selection)
        }
    }

    /**
     * Replaces the page received from [intent] (which has a filePath field + newFilePath) with newPath.
     * After this, [_pagesPaths] is updated and [_pagesLiveData] too.
     */
    fun replacePage(intent: Intent?) {
        intent?.let {
            val prevPath = it.getStringExtra(PreviewPageActivity.PAGE_PATH) ?: ""
            val newPath = it.getStringExtra(PreviewPageActivity.NEW_PAGE_PATH) ?: ""
            // prevPath must already be in _pagesPaths. Otherwise indexOf returns -1 and the
            // assignment throws.
            val index = _pagesPaths.indexOf(prevPath)
            _pagesPaths[index] = newPath
            _pagesLiveData.postValue(PageSelection.MultiplePages(_pagesPaths))
            // The old file is deleted only after the list points at its replacement.
            deleteFileAsync(prevPath)
        }
    }

    /**
     * Sets the [document] and all its pages using values existing in the intent.
     */
    fun loadDocument(intent: Intent?) {
        intent?.let {
            // Appends rather than replaces, so a second call keeps the earlier pages. A missing
            // extra adds nothing.
            _pagesPaths += it.getStringArrayExtra(ScanGalleryActivity.PAGES).orEmpty()
            document = org.parceler.Parcels.unwrap<Document>(it.getParcelableExtra(ScanGalleryActivity.DOCUMENT))
            // title reads document, so this must follow the assignment above.
            _titleLiveData.postValue(title)
            _pagesLiveData.postValue(PageSelection.MultiplePages(_pagesPaths))
        }
    }

    override fun onLoanChanged() {

    }
}
