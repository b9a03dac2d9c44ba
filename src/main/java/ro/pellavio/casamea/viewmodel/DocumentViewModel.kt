/*
 * Loads one document by id, its type description and its change history through the inherited
 * repository, and exposes them to the UI through LiveData. The loaded document is kept in the
 * inherited document field, which onDocumentLoaded sets; canUpload, isFileReady, loadHistory,
 * postHistory, onLoanChanged and destinationFile all read it. So loadDocument should succeed
 * before loadHistory is called, and each subscription goes into the inherited disposables. Every
 * load failure goes to the base handleError together with a callback that posts a ContentError.
 */
package ro.pellavio.casamea.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import java.io.File
import ro.pellavio.casamea.adapters.HistoryAdapter
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.models.DocumentTypeInfo
import ro.pellavio.casamea.models.HistoryEntry
import ro.pellavio.casamea.models.HistoryHeader
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.utils.UiState.ContentError
import ro.pellavio.casamea.utils.generatePdfName
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel

class DocumentViewModel : BaseDocumentViewModel() {

    private val historyLiveData = MutableLiveData<List<TypedValue>>()
    private val documentTypeDescriptionLiveData = MutableLiveData<DocumentTypeInfo>()

    val canUpload: Boolean
        get() {
            // False when no document is loaded, unless isFinal has been set to true by a caller,
            // which allows upload on its own.
            return isFinal || (document?.canBeUploaded() ?: false)
        }

    var isFinal: Boolean = false

    val hasCollaborators: Boolean
        get() {
            return document?.hasCollaborators() ?: false
        }

    val documentTypeDescription: LiveData<DocumentTypeInfo>
        get() {
            return documentTypeDescriptionLiveData
        }

    val history: LiveData<List<TypedValue>>
        get() {
            return historyLiveData
        }

    @SuppressLint("CheckResult")
    fun loadDocument(documentId: Long) {
        // A successful fetch goes to onDocumentLoaded and a failure to LoadDocumentErrorHandler.
        disposables.add(repository.fetchDocument(documentId)
                .applySchedulers()
                .subscribe(::onDocumentLoaded, LoadDocumentErrorHandler()))
    }

    @SuppressLint("CheckResult")
    fun loadDocumentTypeInfo(stageCode: String, documentCode: String) {
        // The type lookup is scoped to the current loan's id from fetchLoan, and the result is
        // posted unchanged.
        disposables.add(repository.fetchDocumentType(fetchLoan().id, stageCode, documentCode)
                .applySchedulers()
                .subscribe({ documentTypeDescriptionLiveData.postValue(it) }, LoadTypeInfoErrorHandler()))
    }

    @SuppressLint("CheckResult")
    fun loadHistory() {
        // Precondition: a document must already be loaded, otherwise document!! throws
        // NullPointerException here, before any request is made.
        disposables.add(repository.fetchDocumentHistory(document!!.id)
                .applySchedulers()
                .subscribe(::postHistory, LoadHistoryErrorHandler()))
    }

    fun onDocumentLoaded(doc: Document) {
        // The document is stored before the flag is posted, so observers of the flag read the new
        // document.
        this.document = doc
        mutableFetchedDocument.postValue(true)
    }

    override fun startDownload() {
        repository.deleteDocument(document!!.id).enqueue(deleteCallBack)
    }

    override fun isFileReady(): Boolean {
        // Elvis binds tighter than &&, so this is (canBeDeleted or false) && (the current user's
        // identifier equals the identifier of the current file's uploader); it is false when no
        // document is loaded.
        return document?.canBeDeleted() ?: false && fetchUser().identifier == document?.currentFile?.uploadUser?.identifier
    }

    override fun startShare() {
        fetchFile(ACTION_SHARE)
    }

    /**
     * Builds the adapter list: one header, then either every entry followed by a footer, or a
     * single empty-state item. Three entries give five items; none gives two. Nothing is posted
     * when no document is loaded.
     */
    private fun postHistory(documents: List<HistoryEntry>) {
        document?.let { doc ->
            val list = ArrayList<TypedValue>()

            list.add(TypedValue(HistoryAdapter.TYPE_HEADER, HistoryHeader(doc, isFileReady())))

            if (documents.isNotEmpty()) {
                list.addAll(documents.map { document ->
                    document.comment = document.comment?.replace("\n", "<br/>")
                    TypedValue(HistoryAdapter.TYPE_HISTORY, document)
                })

                // The footer carries only a placeholder Any() payload.
                list.add(TypedValue(HistoryAdapter.TYPE_FOOTER, Any()))
            } else {
                list.add(TypedValue(HistoryAdapter.TYPE_EMPTY_STATE, null))
            }

            historyLiveData.postValue(list)
        }

    }

    override fun onLoanChanged() {
        // Reloads the same document id, for example after a loan switch; does nothing when no
        // document has been loaded.
        document?.let { doc -> loadDocument(doc.id) }
    }

    override val destinationFile: File get() {
        val directory = "${app.applicationContext.cacheDir.path}/"
        // The file name comes from the document's stripName passed through generatePdfName, and
        // the file sits directly in the app's cache directory.
        val fileName = document?.stripName?.let { name ->
            name.generatePdfName()
        }
        return File(directory + fileName)
    }

    private inner class LoadDocumentErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            // The base handleError receives both the error and a callback, which posts a
            // ContentError carrying the exception message.
            handleError(e, ShowLoadDocumentError(e))
        }

        private inner class ShowLoadDocumentError(private val error: Throwable) : () -> Unit {
            override fun invoke() {
                showError()
            }

            private fun showError() {
                // A null exception message becomes an empty string.
                getMutableErrorLiveData().postValue(ContentError(error.message ?: ""))
            }
        }
    }

    private inner class LoadHistoryErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            handleError(e, ShowLoadHistoryError(e))
        }

        private inner class ShowLoadHistoryError(private val error: Throwable) : () -> Unit {
            override fun invoke() {
                showError()
            }

            private fun showError() {
                getMutableErrorLiveData().postValue(ContentError(error.message ?: ""))
            }
        }
    }

    private inner class LoadTypeInfoErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            handleError(e, ShowLoadTypeInfoError(e))
        }

        private inner class ShowLoadTypeInfoError(private val error: Throwable) : () -> Unit {
            override fun invoke() {
                showError()
            }

            private fun showError() {
                getMutableErrorLiveData().postValue(ContentError(error.message ?: ""))
            }
        }
    }

    companion object {

        private val TAG = DocumentViewModel::class.java.simpleName
    }
}
