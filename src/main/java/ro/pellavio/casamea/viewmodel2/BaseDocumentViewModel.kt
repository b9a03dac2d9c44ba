/*
 * Base view model for a document screen that fetches a document's file from the repository and
 * hands it to the screen through LiveData events. downloadFile writes the file into the public
 * Downloads folder and registers it with DownloadManager. fetchFile writes it to the subclass's
 * destinationFile for sharing or another action. deleteCallBack reports the result of a delete
 * call. Failures go to mutableErrorLiveData. document, and unknownFile where used, must be set
 * before the fetch methods run, because fetchFile and downloadFile dereference document with !!.
 */
package ro.pellavio.casamea.viewmodel2

import android.annotation.SuppressLint
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import ro.pellavio.casamea.App
import ro.pellavio.casamea.models.CurrentFile
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState.ActionError
import ro.pellavio.casamea.utils.UiState.ContentError
import ro.pellavio.casamea.utils.UiState.Success
import ro.pellavio.casamea.utils.generatePdfName
import ro.pellavio.casamea.utils.stripName
import ro.pellavio.casamea.utils.writeResponseBody
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.UnknownDocumentsListActivity

/**
 * Subclasses supply startDownload, startShare, destinationFile and isFileReady.
 */
abstract class BaseDocumentViewModel : BaseViewModel() {

    //region DI
    @Inject
    lateinit var app: Application

    /**
     * Both fetch paths require document to be non-null, even when an unknown file is being
     * fetched.
     */
    var document: Document? = null
    /**
     * A non-null value switches to unknown-file mode: fetchFile asks for this id,
     * buildResultIntent returns it, hasDownloadableFile becomes false, and delete failures carry
     * no document name.
     */
    var unknownFile: CurrentFile? = null

    /**
     * Injection runs during construction, so app is filled before any method or callback uses it.
     */
    init {
        App.graph.inject(this)
    }
    //endregion

    //region support

    companion object {
        val TAG: String = BaseDocumentViewModel::class.java.simpleName

        /**
         * Other classes can read these keys but cannot reassign them. ShareCallback compares
         * ACTION_SHARE against the action it was given.
         */
        var ACTION_PREVIEW = "PREVIEW"
            private set
        var ACTION_SHARE   = "SHARE"
            private set
        var DOCUMENT       = "document"
            private set
        var DOCUMENT_ID    = "doc_id"
            private set
        var LOAN_ID        = "loan_id"
            private set
        var UNKNOWN_FILE   = "unknown_file"
            private set

        /*
         * The same keys under the names screens read them by.
         */
        val KEY_LOAN_ID: String get() = LOAN_ID
        val KEY_DOCUMENT_ID: String get() = DOCUMENT_ID
        val documentKey: String get() = DOCUMENT
    }

    /**
     * This text is logged on every error path, and it is the message of the ContentError posted
     * when a non-share fetch fails.
     */
    val genericErrorMessage = "server contact failed"
    /**
     * docName and docUrl are only read by buildDownloadRequest, so they must be set before that
     * call.
     */
    var docName  = ""
    var docUrl   = ""

    //endregion

    //region events

    private val downloadTempLiveData = MutableLiveData<File>()
    /**
     * Each event keeps one private MutableLiveData. The mutable getter is for posting and the
     * LiveData getter is for observers, and both return the same instance.
     */
    val mutableDownloadTemp: MutableLiveData<File> get() = downloadTempLiveData
    val downloadTemp: LiveData<File> get() = downloadTempLiveData

    private val shareLiveData = MutableLiveData<File>()
    val mutableShareFile: MutableLiveData<File> get() = shareLiveData
    val shareFile: LiveData<File> get() = shareLiveData

    private val deleteFileLiveData = MutableLiveData<Boolean>()
    val mutableDeleteFile: MutableLiveData<Boolean> get() = deleteFileLiveData
    val deleteFileData: LiveData<Boolean> get() = deleteFileLiveData

    private val fetchedDocumentLiveData = MutableLiveData<Boolean>()
    val mutableFetchedDocument: MutableLiveData<Boolean> get() = fetchedDocumentLiveData
    val fetchedDocument: LiveData<Boolean> get() = fetchedDocumentLiveData

    //endregion

    //region actions

    abstract fun startDownload()

    abstract fun startShare()

    //endregion

    //region utility code

    val documentName: String get() = document?.name ?: ""

    @JvmName("documentNameAlias")
    fun getDocumentName(): String = documentName

    @JvmName("appAlias")
    fun getApp(): Application = app

    /**
     * The property getter would share its JVM signature with isUnknownFile(), so the getter is
     * renamed. The same applies to isFileReady below.
     */
    val isUnknownFile: Boolean @JvmName("isUnknownFileAlias") get() = isUnknownFile()

    val isFileReady: Boolean @JvmName("isFileReadyAlias") get() = isFileReady()

    /**
     * The request is titled with docName, and its notification stays visible both while it runs
     * and after it completes.
     */
    fun buildDownloadRequest(): DownloadManager.Request {
        val request = DownloadManager.Request(Uri.parse(docUrl))
        request.setTitle(docName)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The saved file name is docUrl after its last '/', passed through stripName;
        // "https://host/files/a.pdf" gives stripName("a.pdf"). With no '/', lastIndexOf returns -1,
        // so the whole url is used.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, docUrl.substring(docUrl.lastIndexOf('/') + 1, docUrl.length).stripName())
        return request
    }

    /**
     * In unknown-file mode the intent carries only the unknown file's id. Otherwise it carries a
     * deleted flag set to true together with the document name.
     */
    fun buildResultIntent(): Intent {
        val intent = Intent()
        if (isUnknownFile()) intent.putExtra(UnknownDocumentsListActivity.UNKNOWN_FILE_ID, unknownFile?.id)
        else {
            intent.putExtra(MainActivity.getIsDeletedKey(), true)
            intent.putExtra(MainActivity.getDocumentNameKey(), document?.name)
        }
        return intent
    }

    /**
     * fetchFile's background task writes the response here, then posts this same File to the share
     * or download event.
     */
    abstract val destinationFile: File

    @SuppressLint("StaticFieldLeak")
    fun downloadFile(file: CurrentFile?) {
        if (null != file) {
            val call = repository.downloadDocumentFile(document!!.id, file.id)
            val pdfName = document?.stripName?.generatePdfName()
            // The name comes from the document's stripName passed through generatePdfName.
            val temporaryFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), pdfName ?: "")
            call.enqueue(object: Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // Retrofit on Android runs these callbacks on the main thread. The body is
                    // therefore written in an AsyncTask, and the LiveData updates inside it use
                    // postValue.
                    if (response.isSuccessful) {
                        Log.d(TAG, "server contacted and has file")
                        object : AsyncTask<Void, Void, Void?>() {
                            override fun doInBackground(vararg voids: Void): Void? {
                                val fileWritten: Boolean = response.body()!!.writeResponseBody(temporaryFile)
                                Log.d(TAG, "file download was a success? $fileWritten to $temporaryFile")
                                // Success is posted even when writeResponseBody returns false.
                                getResponseEvents().postValue(Success(document?.name, ActionType.DOWNLOAD))
                                return null
                            }

                            // onPostExecute runs on the main thread after the write. It registers
                            // the finished file with DownloadManager, so the file shows up as a
                            // completed download with a notification.
                            override fun onPostExecute(aVoid: Void?) {
                                super.onPostExecute(aVoid)
                                val manager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                                manager.addCompletedDownload(pdfName, document?.stripName ?: "", false, "application/pdf", temporaryFile.absolutePath, temporaryFile.length(), true)
                            }
                        }.execute()
                    } else {
                        // The block given to handleHttpException sets a DOWNLOAD ActionError.
                        // setValue is valid here because the callback is on the main thread.
                        handleHttpException(response.code(), response.errorBody()) {
                            Log.d(TAG, genericErrorMessage)
                            mutableErrorLiveData.value = ActionError(document?.name, ActionType.DOWNLOAD)
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.handleError {
                        Log.e(TAG, "error")
                        mutableErrorLiveData.value = ActionError(document?.name, ActionType.DOWNLOAD)
                    }
                }
            })
        }
    }

    //endregion

    //region document logic

    @SuppressLint("StaticFieldLeak")
    fun fetchFile(downloadAction: String) {
        // The unknown file's id wins whenever it is set. Otherwise the document's current file id
        // is used.
        val call = repository.downloadDocumentFile(document!!.id, (unknownFile?.id ?: document!!.currentFileId()))
        call.enqueue(ShareCallback(downloadAction))
    }
    /**
     * downloadAction decides both where a fetched file is posted and which kind of error is
     * reported.
     */
    protected inner class ShareCallback (private val downloadAction: String) : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isSuccessful) {
                Log.d(TAG, "server contacted and has file")
                DownloadTask(response).execute()
            } else {
                handleHttpException(response.code(), response.errorBody()) {
                    Log.d(TAG, genericErrorMessage)
                    postResult()
                }
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            t.handleError {
                Log.e(TAG, "error")
                postResult()
            }
        }

        private fun postResult() {
            // For example, a failed SHARE posts ActionError(name, SHARE), while a failed PREVIEW
            // posts ContentError with genericErrorMessage.
            mutableErrorLiveData.value = if (ACTION_SHARE == downloadAction) ActionError(document?.name, ActionType.SHARE) else ContentError(genericErrorMessage)
        }

        private fun dispatchFile() {
            // Share goes to shareFile. Any other action goes to downloadTemp.
            // Called from doInBackground, so the value is posted to the main thread.
            if (ACTION_SHARE == downloadAction) mutableShareFile.postValue(destinationFile) else mutableDownloadTemp.postValue(destinationFile)
        }

        /**
         * After writing, the file is dispatched even if writeResponseBody reports failure.
         */
        inner class DownloadTask(private val response: Response<ResponseBody>) : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void): Void? {
                val fileWritten: Boolean = response.body()!!.writeResponseBody(destinationFile)
                Log.d(TAG, "file download was a success? $fileWritten")
                dispatchFile()
                return null
            }
        }
    }

    /**
     * One shared instance handles delete responses. A success sets deleteFileData to true.
     */
    val deleteCallBack: Callback<ResponseBody> = DeleteCallback()

    private inner class DeleteCallback : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>) {
            if (response.isSuccessful) {
                Log.d(TAG, "file deleted")
                mutableDeleteFile.value = true
            } else {
                // The fallback block posts a DELETE ActionError that names the document. This
                // happens even in unknown-file mode, unlike onFailure below.
                handleHttpException(response.code(), response.errorBody()) {
                    Log.d(TAG, "file delete failed")
                    mutableErrorLiveData.value = ActionError(document?.name, ActionType.DELETE)
                }
            }
        }

        override fun onFailure(call: Call<ResponseBody>?, t: Throwable) {
            t.handleError {
                // Unknown files are reported without a name, since document may not describe them.
                if (isUnknownFile()) {
                    Log.e(TAG, "file delete error")
                    mutableErrorLiveData.value = ActionError(actionType = ActionType.DELETE)
                } else {
                    mutableErrorLiveData.value = ActionError(document?.name, ActionType.DELETE)
                }
            }
        }
    }

    //endregion

    //region utility methods

    abstract fun isFileReady(): Boolean

    fun isUnknownFile() = null != unknownFile

    /**
     * This is false in unknown-file mode even when the document has a current file, whereas
     * hasCurrentFile ignores the mode.
     */
    fun hasDownloadableFile() = !isUnknownFile() && null != document?.currentFile

    fun hasCurrentFile() = null != document?.currentFile

    //endregion
}
