/*
 * Holds a document id, its loan id and its attached files, each filled from the JSON key of the
 * same name.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName

class UnknownDocument(
        @field:SerializedName("id")
        var id: Long,
        @field:SerializedName("loanId")
        var loanId: Long,
        @field:SerializedName("files")
        var files: List<CurrentFile>
)
