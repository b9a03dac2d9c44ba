/*
 * Loads the chat and notification counts and hands them to BaseViewModel's updateChatCount and
 * updateNotificationCount. Both requests run on the io scheduler, their subscriptions go into the
 * inherited disposables, and failures pass through handleError to a ContentError on the error
 * LiveData. chatRepository and app are lateinit, so reading either before it is injected throws
 * UninitializedPropertyAccessException.
 */
package ro.pellavio.casamea.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import ro.pellavio.casamea.App
import ro.pellavio.casamea.bootstrap.SocketModule
import ro.pellavio.casamea.chat.ChatRepository
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class MainViewModel : BaseViewModel() {
    lateinit var chatRepository: ChatRepository
    lateinit var app: Application

    /**
     * The loan selected on this screen; null clears the selection.
     */
    val selectedLoanLiveData = MutableLiveData<Long?>()

    init {
        // The chat component is built once, with the loan id current when this view model is
        // created.
        App.graph.createCollabComponent(SocketModule(fetchLoan().id.toString())).inject(this)
    }

    @SuppressLint("CheckResult")
    fun loadChatCount() {
        // Collaborators skip the chat room fetch, so their chat count is not updated here.
        if (!isCollab(app)) {
            // fetchLoan is called again here rather than reused from init, so the room requested
            // belongs to whatever loan is current at call time.
            disposables.add(
                chatRepository.fetchChatRoom(fetchLoan().id.toString())
                    .applySchedulers()
                    .subscribe({ updateChatCount(it.count) }, {
                        // A throwable with a null message posts a ContentError with empty text.
                        handleError(it) {
                            // postValue works from any thread; when several posts arrive before
                            // the main thread handles them, only the last is delivered.
                            getMutableErrorLiveData().postValue(
                                UiState.ContentError(it.message ?: "")
                            )
                        }
                    })
            )
        }
    }

    @SuppressLint("CheckResult")
    fun loadNotificationCount() {
        disposables.add(
            repository.fetchInboxCount().applySchedulers()
                .subscribe({ updateNotificationCount(it.count) }, {
                    handleError(it) {
                        getMutableErrorLiveData().postValue(
                            UiState.ContentError(it.message ?: "")
                        )
                    }
                })
        )
    }

    fun isChatEmpty(): Boolean {
        // A room id of 0 is taken to mean no chat room exists.
        return fetchLoan().id == 0L
    }

    override fun onLoanChanged() {}

    /**
     * selectedLoanLiveData is not touched here; the selection goes through loanHelper.
     */
    fun selectLoan(id: Long) {
        // The load flag is set before createLoan.
        loanHelper.setLoadProperty(true)
        loanHelper.createLoan(id)
    }
}
