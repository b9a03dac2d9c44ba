/*
 * Turns a picked document, a set of picked images or a file path into a PDF and uploads it for the
 * current document, reporting progress and outcome through LiveData. handleActivityResult is the
 * entry point. It marks an upload as running and routes the intent to a handler chosen by request
 * code. Each handler ends in validateAndUpload, which checks that the file is a PDF under the size
 * limit and then either starts uploadFile or reports the failure. Either outcome posts a UiState
 * to the response events and an ActionResult to the duration stream, and document and app must be
 * set before any of this runs.
 */
package ro.pellavio.casamea.viewmodel2

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.model.ActionResult
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.models.DocumentStatus
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.FileRequestBody
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.utils.convertBitmapsToPdf
import ro.pellavio.casamea.utils.downloadFile
import ro.pellavio.casamea.utils.formatForFileName
import ro.pellavio.casamea.utils.getRealPath
import ro.pellavio.casamea.utils.isPdfBytes
import ro.pellavio.casamea.utils.isPhoto
import ro.pellavio.casamea.utils.stripName
import java.io.File
import java.util.Date

abstract class BaseUploadViewModel : BaseViewModel() {

    private var tempFile: File? = null
    private val _progressLiveData = MutableLiveData<Int>()
    /**
     * Must be assigned before an upload starts, because its id, name and status feed the request,
     * the messages and the status checks.
     */
    lateinit var document: Document
    private val _uploadingLiveData = MutableLiveData<Long>()
    /**
     * Set to true by handleActivityResult and set back to false when validation fails or the
     * upload request ends.
     */
    private var uploadingFile: Boolean = false
    lateinit var app: Application
    private val _uploadDurationLiveData = MutableLiveData<ActionResult>()
    private val _documentLiveData = MutableLiveData<Document>()

    init {
        App.graph.inject(this)
    }

    fun getProgress(): LiveData<Int> = _progressLiveData
    fun getUploadingLiveData(): LiveData<Long> = _uploadingLiveData
    fun getUploadDurationLiveData(): LiveData<ActionResult> = _uploadDurationLiveData
    fun getDocumentLiveData(): LiveData<Document> = _documentLiveData

    private fun isValidFile(file: File?): Boolean {
        // Null, or a path that is no readable file, counts as invalid. The whole file is read into
        // memory only to check that its bytes are a PDF.
        return file != null && file.isFile && isPdfBytes(file.readBytes())
    }

    /**
     * Files must be smaller than 50 MB.
     */
    private fun isWithinSizeLimit(file: File): Boolean = (file.length() / 1024 / 1024 < 50)

    /**
     * The path is the app's external files directory, then a folder named after the app, then the
     * stripped document name. The folder is created on first use, and converted images are written
     * here.
     */
    private fun buildOutputPath(): String {
        val fileName = app.getString(R.string.app_name)
        val dirStr = app.applicationContext.getExternalFilesDir(null)?.path
        val dir = File("$dirStr/$fileName")

        if (!dir.exists()) {
            dir.mkdirs()
        }

        return dir.path + "/" + getSafeDocumentName().stripName()
    }

    /**
     * When the URI resolves to a filesystem path, that file is used directly. Otherwise the
     * content is downloaded into a file named after the document, and that file is kept in
     * tempFile.
     */
    private fun createFileFromUri(uri: Uri): Observable<File> = Observable.create { sub ->
        val path = uri.getRealPath(app.applicationContext)
        if (path.isNotEmpty()) {
            sub.onNext(File(path))
            sub.onComplete()
            return@create
        }
        tempFile = uri.downloadFile(app.applicationContext, getSafeDocumentName().stripName())
        sub.onNext(tempFile as File)
    }

    @SuppressLint("CheckResult")
    private fun createUploadRequest(file: File): FileRequestBody {
        val requestBody = FileRequestBody(file)
        // Every progress value emitted by the request body is forwarded to getProgress observers.
        requestBody.getProgressSubject().applySchedulers().subscribe {
            _progressLiveData.value = it
        }
        return requestBody
    }

    /**
     * Each failure branch clears uploadingFile and emits INVALID_FILE or SIZE_EXCEEDED with a zero
     * duration, so observers get both the error message and a failed ActionResult.
     */
    private fun validateAndUpload(file: File?) {
        if (isValidFile(file)) {
            file?.let { nonNullFile ->
                when {
                    // Sizes are truncated to whole megabytes before the comparison. For example,
                    // 52,428,800 bytes gives 50 and is rejected, while 52,000,000 bytes gives 49
                    // and is accepted.
                    isWithinSizeLimit(nonNullFile) ->
                        uploadFile(document.id, nonNullFile)
                    else -> {
                        uploadingFile = false
                        getResponseEvents().value = UiState.ActionError(getDocumentName(), ActionType.SIZE_EXCEEDED)
                        _uploadDurationLiveData.value = ActionResult(false, 0L, ActionType.SIZE_EXCEEDED)
                    }
                }
            }
        } else {
            uploadingFile = false
            getResponseEvents().value = UiState.ActionError(getDocumentName(), ActionType.INVALID_FILE)
            _uploadDurationLiveData.value = ActionResult(false, 0L, ActionType.INVALID_FILE)
        }
    }

    /**
     * The URI is resolved on the io scheduler, and the result is handled on the main thread. There
     * a photo is turned into a one-page PDF before validation, while any other content is
     * validated as it is, so it must already be PDF bytes.
     */
    private fun handleDocumentIntent(intent: Intent?) {
        intent?.data?.let { uri ->
            disposables.add(createFileFromUri(uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file ->
                    var convertedFile: File? = file
                    when (uri.isPhoto(app.applicationContext)) {
                        true -> {
                            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                            convertedFile = listOf(bitmap).convertBitmapsToPdf(buildOutputPath())
                        }
                        else -> Unit
                    }
                    validateAndUpload(convertedFile)
                }, {
                    // Content that can't be read or copied is reported as an invalid file.
                    validateAndUpload(null)
                }))
        }
    }

    /**
     * Reports the elapsed time in whole seconds, truncated, so a request that takes 2,700 ms
     * reports 2.
     */
    @SuppressLint("CheckResult")
    private fun uploadFile(documentId: Long, file: File) {
        val requestBody = createUploadRequest(file)
        val uploadStart = System.currentTimeMillis()
        _uploadingLiveData.value = document.id
        // doFinally clears uploadingFile when the request ends. Errors go through handleError,
        // which deals with known HTTP codes itself and only otherwise runs the block that posts
        // the UPLOAD error.
        disposables.add(repository.uploadDocument(documentId, file, requestBody)
            .applySchedulers()
            .doFinally { uploadingFile = false }
            .subscribe(
                { fileInfo ->
                    getResponseEvents().value = UiState.Success(getDocumentName(), ActionType.UPLOAD)
                    val uploadFinish = System.currentTimeMillis()
                    _uploadDurationLiveData.value = ActionResult(true, (uploadFinish - uploadStart) / 1000)
                }, { exception ->
                handleError(exception) {
                    getResponseEvents().value = UiState.ActionError(getDocumentName(), ActionType.UPLOAD)
                    uploadingFile = false
                    val uploadFinish = System.currentTimeMillis()
                    _uploadDurationLiveData.value = ActionResult(false, (uploadFinish - uploadStart) / 1000)
                }
            }
            ))
    }

    /**
     * An intent with clip items is treated as a batch of images. Each item is resolved to a path
     * and decoded, items that fail to decode are skipped, and the rest are merged into one PDF.
     */
    private fun handleImagesIntent(intent: Intent?) {
        intent?.let { safeIntent ->
            val itemCount = safeIntent.clipData?.itemCount ?: 0
            // A single picked file arrives as data without any clip items
            if (safeIntent.data != null && itemCount == 0) {
                handleDocumentIntent(safeIntent)
                return
            }

            val bitmaps = mutableListOf<Bitmap>()

            (0 until itemCount).forEach {
                val path = safeIntent.clipData?.getItemAt(it)?.uri?.getRealPath(app.applicationContext)
                BitmapFactory.decodeFile(path, BitmapFactory.Options())?.let { bitmap ->
                    bitmaps.add(bitmap)
                }
            }
            // convert bitmaps to pdf here
            val file = when (!bitmaps.isEmpty()) {
                true -> bitmaps.convertBitmapsToPdf(buildOutputPath())
                else -> null
            }
            // When no image decoded, file is null and validateAndUpload reports INVALID_FILE.
            validateAndUpload(file)
        }
    }

    /**
     * When the "path" extra is missing, File("") is not a regular file, so validation rejects it
     * as invalid.
     */
    private fun handlePathIntent(intent: Intent?) {
        intent?.let { safeIntent ->
            val path = safeIntent.getStringExtra("path") ?: ""
            validateAndUpload(File(path))
        }
    }

    /**
     * When the document has no name, this falls back to a localized default that carries the
     * current date. The result is used for file names.
     */
    fun getSafeDocumentName() = document.name
        ?: app.applicationContext.getString(R.string.unknown_doc_default_name, Date().formatForFileName())

    fun getDocumentName() = document.name

    /*
     * The same values under the property names screens read them by.
     */
    val documentName: String? @JvmName("documentNameAlias") get() = getDocumentName()
    val safeDocumentName: String @JvmName("safeDocumentNameAlias") get() = getSafeDocumentName()
    val uploadDurationLiveData: LiveData<ActionResult> @JvmName("uploadDurationLiveDataAlias") get() = getUploadDurationLiveData()
    val isCorrectionRequested: Boolean @JvmName("isCorrectionRequestedAlias") get() = isCorrectionRequested()
    val isUploaded: Boolean @JvmName("isUploadedAlias") get() = isUploaded()

    fun isUploadingFile(): Boolean = uploadingFile

    fun isCorrectionRequested() = document.status == DocumentStatus.CORRECTION_REQUESTED

    /**
     * A null intent is ignored. Otherwise the flag is set before dispatch, so it is already true
     * while the handler's background work runs. Request code 125 goes to the single-document
     * handler, 126 to the images handler and 127 to the path handler.
     */
    fun handleActivityResult(intent: Intent?, requestCode: Int) {
        intent?.let {
            uploadingFile = true
            when (requestCode) {
                125 -> handleDocumentIntent(it)
                126 -> handleImagesIntent(it)
                127 -> handlePathIntent(it)
                else -> Unit
            }
        }
    }

    fun isUploaded() = document.status == DocumentStatus.UPLOADED

    fun setUploadingFile(uploading: Boolean) {
        uploadingFile = uploading
    }
    companion object {
        private val TAG = BaseUploadViewModel::class.java.simpleName
    }
}
