package ro.pellavio.casamea.core.viewmodel

import android.app.Application
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import ro.pellavio.casamea.App
import ro.pellavio.casamea.viewmodel2.BaseViewModel
import ro.pellavio.casamea.utils.deleteFileAsync
import ro.pellavio.casamea.views.scan.PreviewPageActivity
import ro.pellavio.casamea.views.scan.ScanGalleryActivity

/**
 * View model associated to [PreviewPageActivity]
 */
class PreviewPageViewModel : BaseViewModel() {
    @Inject lateinit var app: Application

    val documentName get() = _documentName
    private var _documentName: String? = null
    /**
     * Set only by loadFromIntent with a non-null intent. Because it is lateinit, reading it before
     * that throws.
     */
    private lateinit var filePath: String
    private var newPath: String? = null
    private var pageNumber = 0

    private val _pathLiveData = MutableLiveData<String>()
    private val _deletedPageLiveData = MutableLiveData<String>()
    private val _pageNumberLiveData = MutableLiveData<Int>()

    init {
        App.graph.inject(this)
    }

    fun getPathLiveData(): LiveData<String> = _pathLiveData
    fun getDeletedPageLiveData(): LiveData<String> = _deletedPageLiveData
    fun getPageNumberLiveData(): LiveData<Int> = _pageNumberLiveData

    fun deleteCurrentPage() {
        deleteFileAsync(filePath)
        _deletedPageLiveData.postValue(filePath)
    }

    /**
     * Creates the result intent for the view.
     * The resulted intent holds 2 extra strings:
     * - extra with initial filePath
     * - extra with new filePath
     *
     * @return
     *      Null if [newPath] is null
     *      Intent with the paths if [newPath] is not null
     */
    fun createResultIntent(): Intent? =
        newPath?.let {
            // Null until handleGalleryResult has stored a path. Both paths are returned so the
            // receiver can find the old page by its original path and swap it.
            Intent().apply {
                putExtra(PreviewPageActivity.PAGE_PATH, filePath)
                putExtra(PreviewPageActivity.NEW_PAGE_PATH, newPath)
            }
        }

    /**
     * Handles the result coming from [ScanGalleryActivity]:
     * Saves the new path which has come from [intent] in [newPath].
     */
    fun handleGalleryResult(intent: Intent?) {
        intent?.let {
            // Stays null when the extra is absent, so createResultIntent keeps returning null.
            newPath = it.getStringExtra(ScanGalleryActivity.PAGES)
            _pathLiveData.postValue(newPath)
        }
    }

    /**
     * Sets fields from the given intent.
     */
    fun loadFromIntent(intent: Intent?) {
        intent?.let {
            // A missing extra becomes an empty string, so filePath is always initialized once a
            // non-null intent arrives.
            filePath = it.getStringExtra(PreviewPageActivity.PAGE_PATH) ?: ""
            pageNumber = it.getIntExtra(PreviewPageActivity.PAGE_NUMBER, 0)
            _documentName = it.getStringExtra(PreviewPageActivity.DOC_NAME)
            _pathLiveData.postValue(filePath)
            _pageNumberLiveData.postValue(pageNumber)
        }
    }

    override fun onLoanChanged() {}
}
