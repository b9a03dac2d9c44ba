/*
 * A Gson body for updating the user. mappedCode stays private, while the names and the nullable
 * phone number remain readable.
 */
package ro.pellavio.casamea.api.request

import com.google.gson.annotations.SerializedName

class UserProfileRequest(
        @SerializedName("mappedCode") private val mappedCode: String,
        @SerializedName("firstName") val firstName: String,
        @SerializedName("lastName") val lastName: String,
        @SerializedName("phoneNumber") val phoneNumber: String?
)
