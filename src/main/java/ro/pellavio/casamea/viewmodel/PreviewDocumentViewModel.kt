/*
 * Backs a preview screen for either a regular document or an unknown file, and most members branch
 * on isUnknownFile() to pick which one they act on. The chosen file is downloaded with
 * loadCurrentFile and stored under the app cache directory at the path given by destinationFile.
 * startShare hands that path on only once the file exists there. Deletion and the readiness check
 * use the same flag.
 */
package ro.pellavio.casamea.viewmodel

import java.io.File

import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.generatePdfName
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel

class PreviewDocumentViewModel : BaseDocumentViewModel() {

    companion object {
        private val TAG = PreviewDocumentViewModel::class.java.simpleName
    }

    /**
     * Returns the uploader identifier of the active file, or an empty string when the file, its
     * uploader or the identifier is null, so isFileReady then compares against an empty string
     * instead of failing.
     */
    private fun getUploaderIdentifier(): String {
        return if(isUnknownFile()) {
            unknownFile?.uploadUser?.identifier ?: ""
        } else {
            document?.currentFile?.uploadUser?.identifier ?: ""
        }
    }

    override fun onLoanChanged() {

    }

    fun loadCurrentFile() {
        if (isUnknownFile()) {
            downloadFile(unknownFile)
        } else {
            downloadFile(document?.currentFile)
        }

    }

    /**
     * Returns an empty string both when the active object is null and when its name is null.
     */
    fun getDisplayName(): String {
        if (isUnknownFile()) {

            unknownFile?.let {
                return it.name ?: ""
            }
            return ""
        }

        document?.let {
            return it.name ?: ""
        }
        return ""

    }

    /**
     * Enqueues a delete request handled by deleteCallBack. An unknown file is removed using the
     * document id plus its own id, so both document and unknownFile must be non-null or the !!
     * throws. Otherwise the whole document is deleted by its id.
     */
    override fun startDownload() {
        if (isUnknownFile()) {
            val id = document!!.id
            val idUnknownFile = unknownFile!!.id
            repository.deleteFile(id, idUnknownFile).enqueue(deleteCallBack)
        } else {
            repository.deleteDocument(document!!.id).enqueue(deleteCallBack)
        }
    }

    /**
     * Rebuilt on each access. Unknown files keep their own name, while documents use stripName
     * passed through generatePdfName.
     */
    override val destinationFile: File get() {
        val name = (if (isUnknownFile()) {
            unknownFile?.name

        } else {
            document?.stripName?.generatePdfName()
        })

        return File("${getApp().applicationContext.cacheDir.path}/$name")
    }

    override fun isFileReady(): Boolean {
        // Only an unknown file can be ready, and only when the logged-in user holds its uploader
        // identifier. Regular documents always report false.
        return isUnknownFile() && fetchUser().identifier == getUploaderIdentifier()
    }

    /**
     * Each read of destinationFile rebuilds the path. The error carries the document name only for
     * regular documents; unknown files report null.
     */
    override fun startShare() {
        if (destinationFile.exists()) {
            mutableShareFile.postValue(destinationFile)
        } else {
            getMutableErrorLiveData().postValue(UiState.ActionError(if (isUnknownFile()) null else document?.name, ActionType.SHARE))
        }
    }

}
