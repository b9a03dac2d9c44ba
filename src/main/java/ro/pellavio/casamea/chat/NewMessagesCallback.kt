/*
 * Receives each ChatMessage parsed from a messageReceived socket event by ChatRepository.
 */
package ro.pellavio.casamea.chat

import ro.pellavio.casamea.models.message.ChatMessage

interface NewMessagesCallback {
    fun onNewMessage(message: ChatMessage)
}
