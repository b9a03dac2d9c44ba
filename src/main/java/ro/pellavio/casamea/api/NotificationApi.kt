/*
 * Declares the Retrofit calls for the notification inbox: a page of messages, the unread count,
 * and marking one message as opened.
 */
package ro.pellavio.casamea.api

import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query
import ro.pellavio.casamea.models.inbox.Message
import ro.pellavio.casamea.models.inbox.UnreadCount

interface NotificationApi {

    /**
     * The Void body means only the status counts.
     */
    @PATCH("dh-notifications/{notificationId}/mark-opened")
    fun markNotificationOpened(@Path("notificationId") notificationId: Long): Call<Void>

    /**
     * size defaults to 10. A null dateUntil is left out of the query entirely.
     */
    @GET("dh-notifications")
    fun getNotifications(@Query("dateUntil") dateUntil: String?,
                         @Query("size") size: Int = 10
    ): Single<List<Message>>

    @GET("dh-notifications/count-unread")
    fun getUnreadNotificationCount(): Single<UnreadCount>

}
