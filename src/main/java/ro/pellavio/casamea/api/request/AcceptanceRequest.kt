/*
 * A Gson body that holds only the accepted flag, used when answering an invitation.
 */
package ro.pellavio.casamea.api.request

import com.google.gson.annotations.SerializedName

class AcceptanceRequest(@SerializedName("accepted") private val value: Boolean)
