/*
 * Carries yes-signals for observers of this view model: loan exists, loan finalised, loan fetched,
 * fetch requested and current stage, each a private mutable stream behind a read-only LiveData.
 * checkLoanExists and checkLoanFinalised inspect the loan from fetchLoan and post to the matching
 * stream, or to the error LiveData for a missing loan, while the notify and request methods post
 * true directly. Every write uses postValue, so these methods may be called from any thread.
 */
package ro.pellavio.casamea.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import ro.pellavio.casamea.result.SingleLiveEvent
import ro.pellavio.casamea.utils.ResultMessage
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class SharedViewModel : BaseViewModel() {

    private var firstTime = false

    /**
     * The only stream backed by SingleLiveEvent; the others are plain MutableLiveData, which
     * replay their last value to each new observer.
     */
    private val loanExistsLiveData = SingleLiveEvent<Boolean>()

    fun checkLoanExists() {

        // A loan id of 0 means there is no loan. That error is reported before any cancelled
        // check.
        if (fetchLoan().id == 0L) {
            getMutableErrorLiveData().postValue(UiState.ContentError(ResultMessage.ERROR_MESSAGE_NO_LOAN.name))
        } else {
            // Reached only for a non-zero id, so a missing loan never triggers postLoanCancelled.
            if (fetchLoan().isCancelledOrRejected()) {
                postLoanCancelled()
            } else {
                // Only true is ever posted to this stream.
                loanExistsLiveData.postValue(true)
            }
        }
    }

    fun checkLoanFinalised() {
        // A cancelled loan also counts as finalised, and the flag is posted before the
        // cancellation. A loan that is neither cancelled nor finalised posts nothing.
        if (fetchLoan().isCancelledOrRejected()) {
            loanFinalised.postValue(true)
            postLoanCancelled()
        } else {
            if (fetchLoan().isClosed()) {
                loanFinalised.postValue(true)
            }
        }

    }

    private val currentStageLiveData = MutableLiveData<Boolean>()
    val currentStage: LiveData<Boolean>
        get() {
            return currentStageLiveData
        }

    fun notifyCurrentStage() {
        currentStageLiveData.postValue(true)
    }

    val loanExists: LiveData<Boolean>
        get() {
            return loanExistsLiveData
        }

    private val loanFetchedLiveData = MutableLiveData<Boolean>()
    val loanFetched: LiveData<Boolean>
        get() {
            return loanFetchedLiveData
        }

    /**
     * Written only by checkLoanFinalised and only with true, so observers never see it revert.
     */
    private val loanFinalised = MutableLiveData<Boolean>()

    fun getLoanFinalisedLiveData(): LiveData<Boolean> {
        return loanFinalised
    }


    fun notifyLoanFetched() {
        // loanFetched is emitted once per view model instance. Later calls do nothing.
        if (!firstTime) {
            firstTime = true
            loanFetchedLiveData.postValue(true)
        }
    }

    private val shouldFetchLiveData = MutableLiveData<Boolean>()
    val shouldFetch: LiveData<Boolean>
        get() {
            return shouldFetchLiveData
        }

    fun requestFetch() {
        // Several calls before the main thread runs collapse into one delivery, since postValue
        // keeps only the latest pending value.
        shouldFetchLiveData.postValue(true)
    }

    override fun onLoanChanged() {

    }

}
