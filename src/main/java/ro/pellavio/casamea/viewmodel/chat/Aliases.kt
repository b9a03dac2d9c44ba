package ro.pellavio.casamea.viewmodel.chat

/**
 * Name the chat screen uses for its view model.
 */
typealias ChatViewModel = ro.pellavio.casamea.j.chat.ChatViewModel
