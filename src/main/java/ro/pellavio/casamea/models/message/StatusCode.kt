/*
 * Wraps a numeric status read from the JSON key code, with a default of 0.
 */
package ro.pellavio.casamea.models.message

import com.google.gson.annotations.SerializedName

class StatusCode {
    @SerializedName("code")
    var code: Int = 0
        private set
}
