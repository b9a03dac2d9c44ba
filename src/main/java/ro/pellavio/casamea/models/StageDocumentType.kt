/*
 * Links a stage document id, zero by default, to its DocumentType, both mapped from JSON.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName

class StageDocumentType (id: Int = 0, documentType: DocumentType) {
    @SerializedName(value = "id")
    var id = id

    @SerializedName(value = "documentType")
    var documentType = documentType
}
