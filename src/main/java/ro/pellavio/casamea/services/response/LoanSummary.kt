/*
 * One entry in the loan list of a login response: loan id, status, role and an optional resolution
 * date, each read from JSON.
 */
package ro.pellavio.casamea.services.response

import com.google.gson.annotations.SerializedName
import ro.pellavio.casamea.models.LoanStatus
import ro.pellavio.casamea.models.UserRole
import java.util.Date

class LoanSummary {
    @SerializedName("loanId")
    var loanId: Long = 0
        private set

    @SerializedName("loanStatus")
    lateinit var loanStatus: LoanStatus

    @SerializedName("resolutionDate")
    var resolutionDate: Date? = null
        private set

    @SerializedName("loanRole")
    lateinit var loanRole: UserRole
}
