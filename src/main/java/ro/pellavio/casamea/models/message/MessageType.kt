/*
 * Maps integer codes to kinds of chat list entries.
 */
package ro.pellavio.casamea.models.message

enum class MessageType(val value: Int) {
  HELPER(0),
  MESSAGE_OTHER(1),
  MESSAGE(2),
  HEADER(3),
  UNREAD(4);

  companion object {
    /**
     * Unknown codes fall back to HELPER, so fromValue(9) returns HELPER rather than throwing.
     */
    fun fromValue(value: Int): MessageType = values().firstOrNull { v -> v.value == value } ?: HELPER
  }
}
