/*
 * Holds a stage's id, name and HTML description, each filled from the JSON key of the same name.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName

class StageInfo(
        @field:SerializedName("id")
        var id: Long,
        @field:SerializedName("name")
        var name: String,
        @field:SerializedName("descriptionHtml")
        var descriptionHtml: String
)
