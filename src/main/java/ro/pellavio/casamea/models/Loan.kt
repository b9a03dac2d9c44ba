/*
 * Models one loan as parsed by Gson, with each JSON key given in its SerializedName; some Kotlin
 * names differ from their keys, such as annualPercentageRate for apr and documents for
 * currentStageDocuments. Most setters are private, while id, status and resolutionDate stay
 * writable. The helper methods derive the finished, cancelled and closed checks from status and
 * format the resolution date.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName
import java.util.Date
import ro.pellavio.casamea.utils.DateFormatter

class Loan {

    @SerializedName(value = "id")
    var id: Long = 0

    @SerializedName(value = "apr")
    var annualPercentageRate: Float = 0f
        private set

    @SerializedName(value = "buyer")
    lateinit var buyer: UserName

    @SerializedName(value = "currentStage")
    lateinit var currentStage: Stage

    @SerializedName(value = "currentStageDocuments")
    var documents: List<Document>? = null
        private set

    @SerializedName(value = "downPayment")
    var downPayment: MoneyAmount? = null
        private set

    @SerializedName(value = "installment")
    lateinit var installment: MoneyAmount

    @SerializedName(value = "interestRate")
    var interestRate: Float = 0f
        private set

    @SerializedName(value = "interestType")
    lateinit var interestType: String

    @SerializedName(value = "offerDescription")
    var offerDescription: String? = null
        private set

    @SerializedName(value = "loanValue")
    lateinit var loanValue: MoneyAmount

    @SerializedName(value = "informativeDocuments")
    var loanDocuments: List<Document>? = null
        private set

    @SerializedName(value = "userRoleOnLoan")
    lateinit var userRoleOnLoan: String

    @SerializedName(value = "reimbursement")
    lateinit var reimbursement: MoneyAmount

    @SerializedName(value = "status")
    var status: LoanStatus? = null

    @SerializedName(value = "resolutionDate")
    var resolutionDate: Date? = null

    @SerializedName(value = "tenor")
    var tenor: Int = 0
        private set

    @SerializedName(value = "property")
    var propertyDetails: PropertyDetails? = null
        private set

    /**
     * Kept when the JSON has no product key, since the no-argument constructor runs this
     * initializer and Gson only overwrites the keys it finds.
     */
    @SerializedName(value = "product")
    var product: Product = Product("productTypeName", "productTypeDesc")
        private set

    @SerializedName(value = "unknownTypeDocument")
    var unknownTypeDocument: Document? = null
        private set

    fun matchesId(loanId: Long): Boolean = id == loanId

    /**
     * Null when no resolution date is set, otherwise the text from DateFormatter.format.
     */
    fun getFormattedResolutionDate() = resolutionDate?.let { DateFormatter.format(it) }

    /**
     * Reading the lateinit currentStage before it is set throws, so callers can check here first.
     */
    fun hasCurrentStage(): Boolean {
        return this::currentStage.isInitialized
    }

    fun isFinished(): Boolean = status == LoanStatus.FINISH

    /**
     * True for FINISH, CANCELLED_BY_CLIENT, CANCELLED_BY_BANK or REJECTED; a null status,
     * CONDITIONS_PENDING or IPR counts as open.
     */
    fun isClosed(): Boolean = isFinished() || isCancelledOrRejected()

    fun isCancelledOrRejected(): Boolean = status == LoanStatus.CANCELLED_BY_CLIENT
            || status == LoanStatus.CANCELLED_BY_BANK || status == LoanStatus.REJECTED

}
