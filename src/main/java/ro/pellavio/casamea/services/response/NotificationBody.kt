/*
 * Notification data passed from the messaging service to the current activity. Its lateinit fields
 * throw if read before they are assigned, and inAppCount stays -1 when unknown.
 */
package ro.pellavio.casamea.services.response

import com.google.gson.annotations.SerializedName
import ro.pellavio.casamea.models.inbox.NotificationAction

class NotificationBody {
  @SerializedName("body")
  lateinit var body: String

  @SerializedName("inappId")
  var inAppId: Long = 0

  @SerializedName("type")
  lateinit var notificationType: NotificationAction

  @SerializedName("title")
  lateinit var title: String

  @SerializedName("userIdentifier")
  lateinit var userIdentifier: String

  @SerializedName("inappCount")
  var inAppCount: Int = -1
}
