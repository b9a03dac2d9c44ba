/*
 * Chat message model filled from JSON, which picks a date header for grouping and compares
 * messages only by id.
 */
package ro.pellavio.casamea.models.message

import android.content.Context
import com.google.gson.annotations.SerializedName
import ro.pellavio.casamea.R
import ro.pellavio.casamea.utils.DateFormatter
import java.util.Calendar
import java.util.Date

class ChatMessage {
  @SerializedName("timestamp")
  lateinit var date: Date

  @SerializedName("id")
  var id: Long = 0

  @SerializedName("text")
  var text: String = ""
    private set

  @SerializedName("sender")
  lateinit var sender: MessageSender

  @SerializedName("type")
  lateinit var type: MessageType

  /**
   * Returns the today label when this message falls on the same calendar day as currentDate, and
   * otherwise the formatted message date.
   */
  fun getDateHeader(context: Context, currentDate: Date): String {
    return when {
      isSameDay(currentDate) -> context.getString(R.string.chat_header_today)
      else -> DateFormatter.format(date)
    }
  }

  /**
   * Compares year and day of year in the default time zone, so 23:50 and 00:10 the next night
   * count as different days; throws if date was never set.
   */
  fun isSameDay(date: Date): Boolean {
    val currentCal = Calendar.getInstance().also {
      it.timeInMillis = this.date.time
    }

    val otherCal = Calendar.getInstance().also {
      it.timeInMillis = date.time
    }

    return currentCal.get(Calendar.YEAR) == otherCal.get(Calendar.YEAR)
        && currentCal.get(Calendar.DAY_OF_YEAR) == otherCal.get(Calendar.DAY_OF_YEAR)
  }

  /**
   * Equality and hashCode use id alone, so two messages with the same id count as equal, including
   * two that were both left at 0.
   */
  override fun equals(other: Any?): Boolean {
    return other is ChatMessage && other.id == id
  }

  override fun hashCode(): Int {
    return id.hashCode()
  }
}
