/*
 * Wraps a single identifier string, filled from the JSON key "identifier".
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName

class UploadUser(
        @field:SerializedName("identifier")
        var identifier: String
)
