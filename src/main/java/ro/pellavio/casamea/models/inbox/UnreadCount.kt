/*
 * Holds the count Gson reads from "countUnread"; it stays 0 when that field is absent.
 */
package ro.pellavio.casamea.models.inbox

import com.google.gson.annotations.SerializedName

class UnreadCount {
    @SerializedName("countUnread")
    var count = 0
        private set
}
