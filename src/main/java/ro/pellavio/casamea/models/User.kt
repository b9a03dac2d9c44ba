/*
 * Holds a user as parsed by Gson: identifier comes from the mappedCode key, and the numeric id is
 * exposed only as text. The toContactRequest methods copy fields into a UserProfileRequest, and
 * isComplete reports whether the lateinit fields are set.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName
import ro.pellavio.casamea.api.request.UserProfileRequest

class User {
    @SerializedName(value = "mappedCode")
    lateinit var identifier: String

    @SerializedName(value = "firstName")
    lateinit var firstName: String

    @SerializedName(value = "id")
    private var id: Long = 0L

    @SerializedName(value = "lastName")
    lateinit var lastName: String

    @SerializedName(value = "phoneNumber")
    var phone: String? = null

    @SerializedName(value = "email")
    var email: String? = null
        private set

    @SerializedName(value = "tcStatus")
    lateinit var tcConsent: TermsConsentStatus

    /**
     * The id as text, as chat messages carry it in sender.id and the socket room query takes it.
     */
    val userId: String
        get() = id.toString()

    fun matchesIdentifier(userIdentifier: String): Boolean = userIdentifier == identifier

    fun getFullName() = "$firstName $lastName"

    /**
     * Unlike in Applicant, there is no isInitialized guard here, so unset names make this throw.
     */
    fun getInitials() = "${firstName[0]}${lastName[0]}"

    /**
     * The identifier is trimmed, and an empty phone argument is sent as null rather than as an
     * empty string.
     */
    fun toContactRequest(phone: String) =
            UserProfileRequest(
                identifier.trim(),
                firstName,
                lastName,
                phone.ifEmpty { null }
            )

    /**
     * Uses the given names instead of the stored ones but keeps the stored phone, which may be
     * null.
     */
    fun toContactRequestWithName(firstName: String, lastName: String) =
            UserProfileRequest(
                identifier.trim(),
                firstName,
                lastName,
                phone
            )

    fun isComplete(): Boolean =
        this::firstName.isInitialized &&
                this::lastName.isInitialized &&
                this::identifier.isInitialized
}
