/*
 * Wraps one Socket.IO connection and a Retrofit client for chat. The constructor registers all
 * socket listeners once, including a hook that adds an Authorization header to transport requests,
 * so events arriving after connect() reach this object. Incoming events are parsed with Gson and
 * handed to three nullable callbacks installed through the setters; a disconnect clears the
 * message and error callbacks, so they must be set again afterwards. History, search and unread
 * counts go through REST calls returning Single, while sendMessage emits over the socket.
 */
package ro.pellavio.casamea.chat

import android.util.Log
import com.google.gson.Gson
import io.reactivex.Single
import io.socket.client.Socket
import io.socket.emitter.Emitter
import io.socket.engineio.client.Transport
import java.util.TreeMap
import retrofit2.Retrofit
import ro.pellavio.casamea.api.ChatApi
import ro.pellavio.casamea.api.request.ChatMessageRequest
import ro.pellavio.casamea.models.message.ChatMessage
import ro.pellavio.casamea.models.message.StatusCode
import ro.pellavio.casamea.models.message.UnreadCount
import ro.pellavio.casamea.utils.fromJson

class ChatRepository (private val socket: Socket, private val retrofit: Retrofit,
                      private val gson: Gson, private val token: String?) {

    /**
     * Each slot holds one listener; a later setter call replaces the earlier one, and while a slot
     * is null its events are dropped.
     */
    private var connectedCallback: ConnectedCallback? = null
    private var errorCallback: ErrorCallback? = null
    private var newMessagesCallback: NewMessagesCallback? = null

    init {
        // The hook sits on the manager rather than the socket, so each transport the manager
        // reports gets its own header listener.
        socket.io().on("transport",TransportListener())
        registerConnectionListeners()
        registerMessageListeners()
    }

    companion object {
        private val TAG = ChatRepository::class.java.simpleName
        val tag: String
            get() = TAG
    }

    private fun registerConnectionListeners() {
        socket.on("connecting", ConnectingListener)
        socket.on("connect_error",ConnectErrorListener)
        socket.on("error",SocketErrorListener)

        socket.on("disconnect", object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                Log.i(tag, "socket disconnect")
                // Only these two are cleared; connectedCallback survives, so a later reconnect
                // still reports onConnected.
                newMessagesCallback = null
                errorCallback = null
            }
        })

        socket.on("connect", object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                Log.i(tag, "socket connected")
                connectedCallback?.onConnected()
            }
        })

        socket.on("apiError", object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                // Only status codes 1 and 2 are reported, both mapped to 401: code 2 gives
                // onError(401), code 3 is ignored.
                val error = fromJson(args[0].toString(), gson, StatusCode::class.java)
                if (error.code == 1 || error.code == 2) {
                    errorCallback?.onError(401)
                }
            }
        })
    }
    
    private fun registerMessageListeners() {
        socket.on("messageReceived", object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                // The first argument's string form is parsed as a ChatMessage; with no callback
                // set the parsed message is discarded.
                val chatMessage = fromJson(args[0].toString(), gson, ChatMessage::class.java)
                newMessagesCallback?.onNewMessage(chatMessage)
            }
        })
    }

    // Adds the authorization header to every request of the transport
    inner class TransportListener : Emitter.Listener {
        override fun call(vararg args: Any?) {
            val engine = args[0] as Transport
            engine.on("requestHeaders", HeadersListener())
        }

        /**
         * Inner, so the header carries the token this repository was built with, read at each
         * request.
         */
        inner class HeadersListener : Emitter.Listener {
            override fun call(vararg args: Any?) {
                val headers = args[0] as TreeMap<String, List<String>>
                headers["Authorization"] = listOf(token ?: "")
            }
        }

    }

    fun connect() {
        // Reconnection is switched on before connecting, so the manager retries dropped
        // connections and the connect listener fires again on success.
        socket.io().reconnection(true)
        socket.connect()
    }

    fun disconnect() {
        socket.disconnect()
    }

    /**
     * A new ChatApi proxy is built on every call, and the Single is returned as the interface
     * gives it.
     */
    fun fetchMessages(identifier: String, messageId: Long): Single<List<ChatMessage>> {
        return retrofit.create(ChatApi::class.java).getMessageContext(identifier, messageId)
    }
    
    fun fetchMessagesByDatePage(identifier: String, date: String, page: Int): Single<List<ChatMessage>> {
        return retrofit.create(ChatApi::class.java).getMessageHistory(identifier, date, page)
    }
    
    fun fetchMessagesByDate(identifier: String, date: String): Single<List<ChatMessage>> {
        return retrofit.create(ChatApi::class.java).getNewMessages(identifier, date)
    }
    
    fun fetchChatRoom(identifier: String): Single<UnreadCount> {
        return retrofit.create(ChatApi::class.java).getUnreadMessageCount(identifier)
    }

    fun setConnectedCallback(callback: ConnectedCallback) {
        this.connectedCallback = callback
    }

    fun setErrorCallback(callback: ErrorCallback) {
        this.errorCallback = callback
    }

    fun setNewMessagesCallback(callback: NewMessagesCallback) {
        this.newMessagesCallback = callback
    }

    /**
     * Singleton listeners shared by all instances; they only log and hold no state.
     */
    object ConnectingListener : Emitter.Listener {
        override fun call(vararg args: Any?) {
            Log.i(tag, "socket connecting")
        }
    }

    object ConnectErrorListener : Emitter.Listener {
        override fun call(vararg args: Any?) {
            Log.i(tag, "socket error connect")
            Log.i(tag, args[0].toString())
        }
    }
   
    object SocketErrorListener : Emitter.Listener {
        override fun call(vararg args: Any?) {
            Log.i(tag, "socket error")
        }
    }
    fun searchMessages(identifier: String, keyWord: String): Single<List<ChatMessage>> {
        return retrofit.create(ChatApi::class.java).searchMessages(identifier, keyWord)
    }

    fun sendMessage(roomId: String, message: String) {
        val request = ChatMessageRequest(roomId, message)
        // The request is serialised to JSON and emitted without an acknowledgement, so the caller
        // gets no delivery result.
        socket.emit("sendMessage", request.toJson())
    }
}
