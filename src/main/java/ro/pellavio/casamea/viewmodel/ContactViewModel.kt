/*
 * Inherits everything from BaseViewModel; its only member is a no-op onLoanChanged override.
 */
package ro.pellavio.casamea.viewmodel

import ro.pellavio.casamea.viewmodel2.BaseViewModel

/**
 * Loan changes are ignored because this view model holds no loan-dependent state.
 */
class ContactViewModel : BaseViewModel() {
    override fun onLoanChanged() {

    }

}
