/*
 * Searches the current loan's chat messages for a text and publishes the matches through
 * searchResults. A failure, or a search that finds nothing, is reported through
 * mutableErrorLiveData instead. The repository is injected at construction through a component
 * built from the loan id and the app token, so it is ready before search is called. Each
 * successful search replaces the previous matches.
 */
package ro.pellavio.casamea.j.chat

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.bootstrap.SocketModule
import ro.pellavio.casamea.chat.ChatRepository
import ro.pellavio.casamea.models.message.ChatMessage
import ro.pellavio.casamea.viewmodel2.BaseViewModel
import ro.pellavio.casamea.utils.ResultMessage
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers

class ChatSearchViewModel: BaseViewModel() {

    val searchResults: LiveData<List<ChatMessage>>
        get() = searchResultsLiveData

    @Inject
    lateinit var chatRepository: ChatRepository

    init {
        // Kotlin runs this before searchResultsLiveData below is initialized, because init blocks
        // and property initializers run in declaration order. Injection only sets chatRepository,
        // so that order is harmless here.
        App.graph.createCollabComponent(SocketModule(fetchLoan().id.toString(), App.instance.token)).inject(this)
    }

    private val searchResultsLiveData = MutableLiveData<List<ChatMessage>>()

    @SuppressLint("CheckResult")
    fun search(searchInput: String) {
        applySchedulers(
                chatRepository.searchMessages(fetchLoan().id.toString(), searchInput))
                .subscribe({ result ->
                    if (result.isEmpty())
                        // An empty list becomes a NO_RESULTS error and searchResults is not
                        // updated, so observers keep the previous matches.
                        mutableErrorLiveData.value =
                                UiState.ContentError(ResultMessage.NO_RESULTS.name)
                    else
                        searchResultsLiveData.value = result

                }, {
                    // The lambda is the fallback passed to handleError; a null message becomes an
                    // empty string.
                    handleError(it) {
                        mutableErrorLiveData.value =
                                UiState.ContentError(it.message ?: "")
                    }
                })

    }

    override fun onLoanChanged() {}
}
