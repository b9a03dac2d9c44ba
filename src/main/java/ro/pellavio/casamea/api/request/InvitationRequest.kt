/*
 * A Gson body for creating an invitation. The Kotlin names differ from the JSON keys, so email
 * goes out as collaboratorEmail, and property may be null.
 */
package ro.pellavio.casamea.api.request

import com.google.gson.annotations.SerializedName
import ro.pellavio.casamea.models.PropertyDetails

class InvitationRequest(
        @SerializedName("message") private val message: String,
        @SerializedName("collaboratorEmail") private val email: String,
        @SerializedName("loanRole") private val loanRole: String,
        @SerializedName("property") private val property: PropertyDetails?
)
