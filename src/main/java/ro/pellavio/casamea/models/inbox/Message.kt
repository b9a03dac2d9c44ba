/*
 * Holds one inbox message as Gson reads it from JSON, with the "content" field landing in body and
 * the "payload" field in payload. The lateinit fields throw if read before they are filled, and id
 * and contextMessage can only be assigned from inside the class or by reflection.
 */
package ro.pellavio.casamea.models.inbox

import com.google.gson.annotations.SerializedName
import java.util.Date

class Message {
    @SerializedName("id")
    var id: Long = 0
        private set

    @SerializedName("title")
    lateinit var title: String

    @SerializedName("content")
    lateinit var body: String

    @SerializedName("created")
    lateinit var creationDate: Date

    @SerializedName("contextMessage")
    var contextMessage: String? = null
        private set

    @SerializedName("payload")
    lateinit var payload: NotificationAction

    @SerializedName("opened")
    var isOpened = false
}
