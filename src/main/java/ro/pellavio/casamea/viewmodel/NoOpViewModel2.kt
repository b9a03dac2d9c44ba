package ro.pellavio.casamea.viewmodel

import ro.pellavio.casamea.viewmodel2.BaseViewModel

/**
 * View model that ignores loan changes.
 */
class NoOpViewModel2 : BaseViewModel() {
    /**
     * Loan switches need no reload for this model.
     */
    override fun onLoanChanged() {
        // do nothing
    }

}
