/*
 * A base view model that ignores loan changes and loads nothing.
 */
package ro.pellavio.casamea.viewmodel

import ro.pellavio.casamea.viewmodel2.BaseViewModel

class NoOpViewModel : BaseViewModel() {
    override fun onLoanChanged() {
        // NO-OP
    }
}
