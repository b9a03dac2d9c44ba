/*
 * Holds one invitation, with Gson annotations mapping JSON keys, some of which differ from the
 * Kotlin names, and tells whether its status counts as new.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName
import java.util.Date

class Invitation(id: Long?, status: InvitationStatus, loanRole: Role, email: String?, message: String?,
                 invitationDate: Date?, collaborator: Collaborator?, buyer: Collaborator?,
                 propertyDetails: PropertyDetails?, loanId: Long) {

    @SerializedName(value = "id")
    var id: Long? = id

    @SerializedName(value = "status")
    var status: InvitationStatus = status

    @SerializedName(value = "loanRole")
    var loanRole: Role = loanRole

    /**
     * The JSON key is collaboratorEmail, so the annotation must stay if this property is renamed.
     */
    @SerializedName(value = "collaboratorEmail")
    var email: String? = email

    @SerializedName(value = "message")
    var message: String? = message

    @SerializedName(value = "invitationDate")
    var invitationDate: Date? = invitationDate

    @SerializedName(value = "collaborator")
    var collaborator: Collaborator? = collaborator

    @SerializedName(value = "buyer")
    var buyer: Collaborator? = buyer

    /**
     * Read from the JSON key property, not propertyDetails.
     */
    @SerializedName(value = "property")
    var propertyDetails: PropertyDetails? = propertyDetails

    @SerializedName(value = "loanId")
    var loanId: Long = loanId


    /**
     * True only for INV_NOT_SENT or INV_CANCELLED; INV_PENDING and INV_ACCEPTED give false.
     */
    fun isNew(): Boolean {
        return (this.status == InvitationStatus.INV_NOT_SENT || this.status == InvitationStatus.INV_CANCELLED)
    }
}
