/*
 * Holds an unread message count read from JSON, which stays 0 when the key is absent.
 */
package ro.pellavio.casamea.models.message

import com.google.gson.annotations.SerializedName

class UnreadCount {
    @SerializedName("count")
    var count: Int = 0
        private set
}
