/*
 * Declares the Retrofit reads for a chat room. Each read is keyed by the room identifier in the
 * path and returns an RxJava Single: new messages, the unread count, the context around one
 * message, a keyword search and a page of history.
 */
package ro.pellavio.casamea.api

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import ro.pellavio.casamea.models.message.ChatMessage
import ro.pellavio.casamea.models.message.UnreadCount

interface ChatApi {

    /**
     * startingFrom goes out as a plain string, so the caller decides its format.
     */
    @GET("chat/message/new/room/{identifier}")
    fun getNewMessages(
            @Path("identifier") identifier: String,
            @Query("startingFrom") startingFrom: String): Single<List<ChatMessage>>

    @GET("chat/message/countunread/{identifier}")
    fun getUnreadMessageCount(@Path("identifier") identifier: String): Single<UnreadCount>

    /**
     * The message id is a Long query parameter, while the room identifier stays a String path
     * segment.
     */
    @GET("chat/message/context/room/{identifier}")
    fun getMessageContext(
            @Path("identifier") identifier: String,
            @Query("messageId") messageId: Long): Single<List<ChatMessage>>

    @GET("chat/message/search/room/{identifier}")
    fun searchMessages(
            @Path("identifier") identifier: String,
            @Query("keyWord") keyWord: String): Single<List<ChatMessage>>

    @GET("chat/message/history/room/{identifier}")
    fun getMessageHistory(
            @Path("identifier") identifier: String,
            @Query("endingAt") endingAt: String,
            @Query("numberOfMessages") numberOfMessages: Int
    ): Single<List<ChatMessage>>

}
