/*
 * Keeps one Loan in a LiveData and refreshes it on each loan change. The init block injects the
 * Application from App.graph. subscribeLoan registers a callback with loanHelper that runs
 * onLoanChanged, which stores fetchLoan() in loanLiveData; screens read it through the read-only
 * loan property. Errors from that subscription go to LoanErrorConsumer.
 */
package ro.pellavio.casamea.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.models.Loan
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class LoanViewModel : BaseViewModel() {

    @Inject
    lateinit var app: Application

    private val loanLiveData = MutableLiveData<Loan>()

    init {
        App.graph.inject(this)
    }

    override fun onLoanChanged() {
        // Uses setValue, so this must run on the main thread.
        loanLiveData.value = fetchLoan()
    }

    @SuppressLint("CheckResult")
    fun subscribeLoan() {
        loanHelper.subscribe(
            { onLoanChanged() },
            LoanErrorConsumer(this)
        )
    }

    val loan: LiveData<Loan>
        get() {
            return loanLiveData
        }

    private class LoanErrorConsumer(
        private val viewModel: LoanViewModel
    ) : Consumer<Throwable> {

        @Throws(Exception::class)
        override fun accept(e: Throwable) {
            // The block is the fallback handed to handleError; it posts a ContentError, with an
            // empty message when the throwable has none.
            viewModel.handleError(
                e
            ) {
                viewModel.getMutableErrorLiveData().setValue(
                    UiState.ContentError(
                        e.localizedMessage ?: ""
                    )
                )
            }
        }

    }

    companion object {

        private val TAG = LoanViewModel::class.java.simpleName

    }

}
