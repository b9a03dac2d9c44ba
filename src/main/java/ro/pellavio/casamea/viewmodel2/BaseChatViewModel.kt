/*
 * Base for chat view models. On construction it injects chatRepository through a component built
 * for the current loan and token. It then keeps chat messages in a one-shot event that subclasses
 * post to and views observe, and setMessageType marks each message as the user's own or someone
 * else's.
 */
package ro.pellavio.casamea.viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.bootstrap.SocketModule
import ro.pellavio.casamea.chat.ChatRepository
import ro.pellavio.casamea.models.message.ChatMessage
import ro.pellavio.casamea.models.message.MessageType
import ro.pellavio.casamea.result.SingleLiveEvent

abstract class BaseChatViewModel: BaseViewModel() {

    //region DI

    @Inject
    lateinit var chatRepository: ChatRepository

    /**
     * The socket module is built from the current loan's id (the chat room) and the current token. chatRepository is
     * usable only after this runs.
     */
    init {
        // Init blocks and property initializers run in file order, so messagesLiveData is still
        // unset while inject(this) runs. The component is built once per instance, from the loan
        // and token current at construction.
        App.graph
            .createCollabComponent(SocketModule(fetchLoan().id.toString(), App.instance.token))
            .inject(this)
    }

    //endregion

    // An event: each page reaches the list once, so a view made again does not append it twice.
    private val messagesLiveData = SingleLiveEvent<ArrayList<ChatMessage>>()
    /**
     * Both getters return the same SingleLiveEvent: mutableMessages lets callers post, and
     * messages gives observers a read-only view.
     */
    val mutableMessages: MutableLiveData<ArrayList<ChatMessage>> get() = messagesLiveData
    val messages: LiveData<ArrayList<ChatMessage>> get() = messagesLiveData


    //region utilities

    fun setMessageType(message: ChatMessage) {
        // A message is the user's own only when its sender id equals the loan's user id.
        message.type = if (message.sender.id == fetchUser().userId) {
            MessageType.MESSAGE
        } else {
            MessageType.MESSAGE_OTHER
        }
    }

    //endregion

}
