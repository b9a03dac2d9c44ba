/*
 * Holds an error code and message read from JSON; the defaults 0 and "-" remain when a key is
 * absent.
 */
package ro.pellavio.casamea.models.error

import com.google.gson.annotations.SerializedName

class ErrorResponse {
    @SerializedName("errorCode")
    var errorCode: Int = 0
        private set

    @SerializedName("errorMessage")
    var errorMessage: String = "-"
        private set
}
