package ro.pellavio.casamea.viewmodel2

/**
 * The socket-backed chat base is ChatViewModel in this package.
 */
typealias SocketViewModel = ChatViewModel
