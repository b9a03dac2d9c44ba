/*
 * Loads a loan's full conversation in a single repository call and publishes it through the
 * inherited mutableMessages after typing each message. The request passes both the current loan's
 * id and the given loanId. A failure goes to handleError with a fallback that sets a content
 * error, using an empty string when the message is null.
 */
package ro.pellavio.casamea.j.chat

import android.annotation.SuppressLint
import ro.pellavio.casamea.models.message.ChatMessage
import ro.pellavio.casamea.viewmodel2.BaseChatViewModel
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers

class ConversationViewModel : BaseChatViewModel() {

    @SuppressLint("CheckResult")
    fun loadConversation(loanId: Long) {
        disposables.add(
                applySchedulers(chatRepository.fetchMessages(fetchLoan().id.toString(), loanId))
                        .subscribe({ result -> applyResults(result) }, {
                            handleError(it) {
                                mutableErrorLiveData.value =
                                        UiState.ContentError(it.message ?: "")
                            }
                        }))
    }

    private fun applyResults(allMessages: List<ChatMessage>?) {
        // A null result leaves mutableMessages untouched. Inside apply, allMessages and this refer
        // to the same list.
        allMessages?.apply {
            for (mess in this) {
                setMessageType(mess)
            }

            mutableMessages.value = ArrayList(allMessages.toMutableList())
        }
    }

    override fun onLoanChanged() {}
}
