package ro.pellavio.casamea.ui.viewmodel2

/**
 * Name the chat view models use for their base.
 */
typealias BaseChatViewModel = ro.pellavio.casamea.viewmodel2.ChatViewModel
