/*
 * Sender of a chat message, with an id and nickname read from JSON.
 */
package ro.pellavio.casamea.models.message

import com.google.gson.annotations.SerializedName

class MessageSender {
  @SerializedName("id")
  lateinit var id: String

  @SerializedName("nickname")
  lateinit var nickname: String
}
