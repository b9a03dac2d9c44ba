/*
 * Runs a live chat for the current loan over a socket and loads message pages through the
 * repository. subscribe connects and registers only the connected callback; once onConnected
 * fires, the new-message and error callbacks are registered too. Socket callbacks arrive off the
 * main thread, so they post to the main Handler before setting the one-shot connection and message
 * events. loadOlderMessages replaces mutableMessages with a page, while loadNewerMessages emits
 * its batch once through newMessagesLiveData. Both use the current UTC time when no date is given.
 */
package ro.pellavio.casamea.j.chat

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import ro.pellavio.casamea.bootstrap.ApiConfig
import ro.pellavio.casamea.chat.ConnectedCallback
import ro.pellavio.casamea.chat.ErrorCallback
import ro.pellavio.casamea.chat.NewMessagesCallback
import ro.pellavio.casamea.models.message.ChatMessage
import ro.pellavio.casamea.viewmodel2.BaseChatViewModel
import ro.pellavio.casamea.viewmodel2.BaseViewModel
import ro.pellavio.casamea.utils.DateFormatter
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.result.SingleLiveEvent

class ChatViewModel: BaseChatViewModel(), NewMessagesCallback, ConnectedCallback, ErrorCallback {


    companion object {
        /**
         * Tag for the Log.i lines written when a page load fails.
         */
        val TAG: String = ChatViewModel::class.java.simpleName
    }

    private var _connectedLiveData = SingleLiveEvent<Boolean>()
    val connectedLiveData: LiveData<Boolean>
        get() = _connectedLiveData

    private val _chatMessageLiveData = SingleLiveEvent<ChatMessage>()
    val chatMessageLiveData: LiveData<ChatMessage>
        get() = _chatMessageLiveData

    private val main = Handler(Looper.getMainLooper())

    /**
     * A new formatter is built on each call, so no SimpleDateFormat instance is shared between
     * threads. It always formats in UTC, whatever the device zone.
     */
    private fun currentTimestamp() = SimpleDateFormat(ApiConfig.getChatApiDateFormat(), DateFormatter.getLocale())
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    // Never request fewer than 20 messages per page.
    private fun pageSize(): Int = if (BaseViewModel.pageSize() > 20) BaseViewModel.pageSize() else 20

    // An event, like the older pages: newer messages reach the list once.
    private val _newMessagesLiveData = SingleLiveEvent<ArrayList<ChatMessage>>()
    val newMessagesLiveData: LiveData<ArrayList<ChatMessage>>
        get() = _newMessagesLiveData

    /**
     * A null list is ignored. Otherwise each message is typed first, then copied into a new
     * ArrayList, so observers never hold the list the repository returned.
     */
    private fun applyMessages(messages: List<ChatMessage>?,
                              isNew: Boolean = false) {
        messages?.let {
            for (message in it) {
                setMessageType(message)
            }

            if (isNew)
                _newMessagesLiveData.value = ArrayList(it.toMutableList())
            else
                mutableMessages.value = ArrayList(it.toMutableList())
        }

    }

    /**
     * connect is called before the connected callback is set. Registering the other callbacks is
     * left to onConnected.
     */
    fun subscribe() {
        chatRepository.connect()
        chatRepository.setConnectedCallback(this)
    }

    fun unsubscribe() = chatRepository.disconnect()

    /**
     * Sends to the current loan's id and returns whatever the repository call returns.
     */
    fun sendMessage(message: String) = chatRepository.sendMessage(fetchLoan().id.toString(), message)

    /**
     * The socket calls back on its own thread: LiveData values are set on the main thread.
     */
    override fun onConnected() {
        main.post { _connectedLiveData.value = true }
        // Message and error callbacks are registered only after a connection, so none of them fire
        // before then.
        chatRepository.setNewMessagesCallback(this)
        chatRepository.setErrorCallback(this)
    }

    /**
     * The message is typed on the socket thread, before posting, so observers receive it already
     * typed.
     */
    override fun onNewMessage(receivedMessage: ChatMessage) {
        setMessageType(receivedMessage)
        main.post { _chatMessageLiveData.value = receivedMessage }
    }

    @SuppressLint("CheckResult")
    fun loadNewerMessages(date: String?) {
        disposables.add(applySchedulers(
                chatRepository.fetchMessagesByDate(fetchLoan().id.toString(), date ?: currentTimestamp()))
                .subscribe({ result ->
                    applyMessages(result, true)
                }, { error ->
                    Log.i(TAG, error.toString())
                    handleError(error) {
                        mutableErrorLiveData.value =
                                UiState.ContentError(error.message ?: "")
                    }
                }))
    }

    @SuppressLint("CheckResult")
    fun loadOlderMessages(date: String? = null) {
        // The page size is at least 20; for example, a base size of 10 still requests 20.
        disposables.add(applySchedulers(
                chatRepository.fetchMessagesByDatePage(fetchLoan().id.toString(), date ?: currentTimestamp(),
                        pageSize()))
                .subscribe({ result ->
                    applyMessages(result)

                }, { error ->
                    Log.i(TAG, error.toString())
                    handleError(error) {
                        mutableErrorLiveData.value =
                                UiState.ContentError(error.message ?: "")
                    }
                }))
    }

    override fun onError(errorType: Int) {
        // No extra action beyond what handleHttpException does for this error type.
        main.post { handleHttpException(errorType) {} }
    }

    override fun onLoanChanged() {}
}
