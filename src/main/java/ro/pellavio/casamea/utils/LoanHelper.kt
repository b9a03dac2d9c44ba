/*
 * Keeps the session's user, current loan, role on that loan and property details, with an
 * ApiRepository injected at construction. applyLoginResponse seeds this state from a login,
 * starting a fresh loan with only its id, status and resolution date; loadLoan then fetches the
 * full loan and stores it before running the caller's callbacks. The checks and notification
 * matching read lateinit fields, which throw until they are set, so a login or createLoan must
 * come first, and user must be set before terms or notification checks. The last region only
 * renames members and calls straight through.
 */
package ro.pellavio.casamea.utils

import android.annotation.SuppressLint
import android.util.Log
import io.reactivex.functions.Consumer
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.core.Creator
import ro.pellavio.casamea.models.Loan
import ro.pellavio.casamea.models.PropertyDetails
import ro.pellavio.casamea.models.TermsConsentStatus
import ro.pellavio.casamea.models.User
import ro.pellavio.casamea.models.UserRole
import ro.pellavio.casamea.models.inbox.NotificationAction
import ro.pellavio.casamea.repository.ApiRepository
import ro.pellavio.casamea.services.response.LoginResponse
import ro.pellavio.casamea.services.response.NotificationBody

/**
 * Helper class used to access important data about the current loan
 */
class LoanHelper : Creator {
    @Inject lateinit var repository: ApiRepository

    lateinit var loan: Loan
    lateinit var user: User
    /**
     * Keeps its earlier value when a fetched loan has no property details; stays unset until a
     * fetch supplies some or updatePropertyAddress is called.
     */
    lateinit var propertyAddress: PropertyDetails
    var roleOnLoan: UserRole? = null
        private set
    /**
     * Passed to fetchLoanDetails by loadLoan; set through setLoadProperty or
     * setOpenedFromNotification.
     */
    private var loadProperty = false
    /**
     * Holds the loadLoan subscription and is cleared first in applyLoginResponse, before the new
     * login's state is set.
     */
    private val disposables = Creator.CreatorHelper.create(this)

    companion object {
        private val TAG = LoanHelper::class.java.simpleName
        fun getTag() : String {
            return TAG
        }
    }

    init {
        App
            .graph
            .inject(this)
    }

    /**
     * Compares with the id of the loan's current stage, not loan.id, and throws if no loan was
     * set.
     */
    fun hasLoanId(id: Long): Boolean {
        return loan.currentStage.id == id
    }

    // region Setters
    fun setLoadProperty(loadProperty: Boolean) {
        this.loadProperty = loadProperty
    }
    // endregion

    // region user actions
    fun acceptTermsConditions() {
        user.tcConsent = TermsConsentStatus.TC_ACCEPTED
    }
    // endregion

    // region Session
    fun isTcAccepted(): Boolean {
        return user.tcConsent === TermsConsentStatus.TC_ACCEPTED
    }

    /**
     * Both initialization checks come first, so isComplete is never called on an unset user.
     */
    fun isSessionValid(): Boolean {
        return this::loan.isInitialized && this::user.isInitialized && user.isComplete()
    }

    fun isLoanReady(): Boolean {
        return this::loan.isInitialized && loan.hasCurrentStage()
    }
    // endregion

    // region API
    fun createLoan(loanId: Long?) {
        // Replaces any earlier loan along with its stage, status and property data; a null id
        // becomes 0.
        loan = Loan()
        loan.id = loanId ?: 0L
    }

    fun applyLoginResponse(loginResponse: LoginResponse) {
        disposables.clear()
        // Pruned before the loan id and role are read from the response.
        loginResponse.clearEmptyLoanRoles()

        // create loan and set its id
        createLoan(loginResponse.getLoanId())

        // set user
        user = loginResponse.user

        // set roles on loan
        roleOnLoan = loginResponse.getLoanRole()

        // Set after createLoan, which would otherwise discard them along with the old loan.
        loan.status = loginResponse.getLoanStatus()
        loan.resolutionDate = loginResponse.getResolutionDate()
    }

    @SuppressLint("CheckResult")
    fun loadLoan(onAfterNext: (Loan) -> Unit, onAfterError: Consumer<in Throwable>) {
        // Fetches whatever loan.id is current, so a login or createLoan must come first.
        val observable = repository.fetchLoanDetails(
            loan.id,
            loadProperty
        )

        // onAfterError runs before the subscriber's own error consumer, which only logs the
        // message.
        disposables.add(
            observable
                .applySchedulers()
                // After the subscriber below has stored the loan, which the callbacks read.
                .doAfterSuccess(onAfterNext)
                .doOnError(onAfterError)
                .subscribe(
                    Consumer<Loan> {
                        loan = it
                        val details = it.propertyDetails
                        if (details != null) {
                            propertyAddress = details
                        }
                    },
                    Consumer<Throwable> { Log.d(getTag(), it.message ?: "") }
                )
        )
    }

    // endregion

    fun matchesNotification(notification: NotificationBody): Boolean {
        if (!user.matchesIdentifier(notification.userIdentifier)) return false

        // Loan-bound actions must carry the current loan's id; any other action type matches on
        // the user alone.
        return when (val action = notification.notificationType) {
            is NotificationAction.DocumentNotification -> loan.matchesId(action.loanId)
            is NotificationAction.ProcessNotification -> loan.matchesId(action.loanId)
            is NotificationAction.DocumentBulkNotification -> loan.matchesId(action.loanId)
            is NotificationAction.DocumentCancellationNotification -> loan.matchesId(action.loanId)
            is NotificationAction.ApprovalReminderNotification -> loan.matchesId(action.loanId)
            is NotificationAction.OfferReminderNotification -> loan.matchesId(action.loanId)
            else -> true
        }
    }

    fun updatePropertyAddress(address: PropertyDetails) {
        propertyAddress = address
    }

    // region Names the callers use for the members above
    fun subscribe(onAfterNext: (Loan) -> Unit, onAfterError: Consumer<in Throwable>) = loadLoan(onAfterNext, onAfterError)
    fun isLoanLoaded() = isLoanReady()
    fun isStageAvailable(id: Long) = hasLoanId(id)
    fun isAccessGranted() = isSessionValid()
    val isLoggedIn: Boolean
        get() = isSessionValid()
    fun onTermsAccepted() = acceptTermsConditions()
    fun getUserRole() = roleOnLoan
    fun getPropertyDetails() = propertyAddress

    // A notification names no property, so the dashboard it opens loads it with the loan.
    fun setOpenedFromNotification(opened: Boolean) = setLoadProperty(opened)
    fun setSelectedLoanId(loanId: Long) = createLoan(loanId)
    // endregion

    /**
     * Whether a loan was set at all, with or without its current stage.
     */
    fun hasLoan() = this::loan.isInitialized
    val hasLoan: Boolean
        get() = hasLoan()
}
