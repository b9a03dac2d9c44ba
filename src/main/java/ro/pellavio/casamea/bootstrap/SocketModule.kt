/*
 * Builds a Socket.IO chat connection in steps. A pinned OkHttpClient drives the options, the
 * options open the socket, and then the socket, Retrofit, Gson and the constructor token form a
 * ChatRepository.
 */
package ro.pellavio.casamea.bootstrap

import com.google.gson.Gson
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.engineio.client.transports.WebSocket
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import ro.pellavio.casamea.chat.ChatRepository

open class SocketModule(private val identifier: String? = null, private val token: String? = null) {
    fun createChatService(socket: Socket, retrofit: Retrofit, gson: Gson) =
        ChatRepository(socket, retrofit, gson, token)

    fun createSocket(host: String, options: IO.Options): Socket {
        return IO.socket(host, options)
    }

    fun createSocketOptions(okHttpClient: OkHttpClient) = IO.Options().apply {
        // The transport is WebSocket only, with no polling fallback. A null identifier yields the
        // query text query=null.
        transports = arrayOf(WebSocket.NAME)
        secure = true
        path = "/ws/dh/chat"
        query = "query=$identifier"
        callFactory = okHttpClient
        webSocketFactory = okHttpClient
    }

    /**
     * Only pinning is set here, so OkHttp's default timeouts apply.
     */
    fun createOkHttpClient(certPinner: CertificatePinner) = OkHttpClient.Builder().certificatePinner(certPinner).build()
}
