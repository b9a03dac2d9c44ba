package ro.pellavio.casamea.viewmodels.chat

/**
 * Name the chat search screen uses for its view model.
 */
typealias ChatSearchResultsViewModel = ro.pellavio.casamea.j.chat.ChatSearchViewModel
