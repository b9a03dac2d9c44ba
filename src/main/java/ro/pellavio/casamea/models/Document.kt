/*
 * Holds a document as Gson reads it from JSON. Most of its checks compare status against
 * DocumentStatus values to decide about uploading and deleting.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName
import java.util.Date
import ro.pellavio.casamea.utils.stripName

// POJO
class Document(
    @SerializedName("id") var id: Long,
    @SerializedName("name") var name: String?,
    @SerializedName("code") var code: String,
    @SerializedName("stageCode") var stageCode: String?,
    @SerializedName("hasHistory") var hasHistory: Boolean = false,
    @SerializedName("status") var status: DocumentStatus?,
    @SerializedName("expirationDate") var expirationDate: Date?,
    @SerializedName("currentFile") var currentFile: CurrentFile?,
    @SerializedName("owner") var owner: HistoryActor?,
    @SerializedName("collaborators") var collaborators: List<String>? = null,
    @SerializedName("files") var files: List<CurrentFile>?
) {

    /**
     * Builds a document from a type id alone. The id doubles as code in text form, status is
     * ACCEPTED and the rest is empty, so Document(7, "Deed") has id 7 and code "7".
     */
    constructor(documentTypeId: Long, name: String):
            this(documentTypeId, name, documentTypeId.toString(), null, false, DocumentStatus.ACCEPTED, null, null, null, null, null)


    override fun toString(): String {
        return "Document(id=$id, name=$name, status=$status, currentFile=$currentFile, files=$files)"
    }

    val stripName: String?
        get() = name?.stripName()

    /**
     * Gives 0 when there is no current file.
     */
    fun currentFileId(): Long {
        return currentFile?.id ?: 0
    }

    fun hasCollaborators(): Boolean {
        return collaborators?.isNotEmpty() ?: false
    }

    /**
     * Upload is expected while status is REQUESTED or CORRECTION_REQUESTED, and canBeUploaded also
     * allows UPLOADED. A null status fails every one of these status checks.
     */
    fun shouldBeUploaded(): Boolean {
        return status == DocumentStatus.REQUESTED || status == DocumentStatus.CORRECTION_REQUESTED
    }

    fun wasUploaded(): Boolean {
        return status == DocumentStatus.UPLOADED
    }

    fun canBeUploaded(): Boolean {
        return shouldBeUploaded() || status == DocumentStatus.UPLOADED
    }

    fun canBeDeleted(): Boolean =
        status == DocumentStatus.UPLOADED || status == DocumentStatus.CORRECTION_REQUESTED
}
