/*
 * Response pairing optional property details with the invitations listed under the JSON key
 * collaborators.
 */
package ro.pellavio.casamea.services.response

import com.google.gson.annotations.SerializedName
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.models.PropertyDetails

class InvitationsResponse {
    @SerializedName("property")
    var property: PropertyDetails? = null
        private set

    @SerializedName("collaborators")
    lateinit var invitations: List<Invitation>
}
