/*
 * Login response carrying a token, the user and an array of loan summaries, of which only the
 * first is exposed.
 */
package ro.pellavio.casamea.services.response

import com.google.gson.annotations.SerializedName
import ro.pellavio.casamea.models.LoanStatus
import ro.pellavio.casamea.models.User
import ro.pellavio.casamea.models.UserRole
import java.util.Date

class LoginResponse {
    @SerializedName("loanRolesMap")
    private var loanRolesMap: Array<LoanSummary>? = null

    /**
     * Replaces an empty loan array with null. The getters return null in both cases, so only the
     * stored field changes.
     */
    fun clearEmptyLoanRoles() {
        loanRolesMap?.let {
            if(it.isEmpty()) {
                loanRolesMap = null
            }
        }

    }

    /**
     * Each getter reads the first summary only and returns null when the array is null or empty.
     */
    fun getLoanId(): Long? = loanRolesMap?.firstOrNull()?.loanId
    fun getResolutionDate(): Date? = loanRolesMap?.firstOrNull()?.resolutionDate
    fun getLoanStatus(): LoanStatus? = loanRolesMap?.firstOrNull()?.loanStatus
    fun getLoanRole(): UserRole? = loanRolesMap?.firstOrNull()?.loanRole

    @SerializedName("token")
    lateinit var token: String

    @SerializedName("user")
    lateinit var user: User
}
