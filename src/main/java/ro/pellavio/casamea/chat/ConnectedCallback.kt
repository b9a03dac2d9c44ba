/*
 * Callback interface invoked by ChatRepository each time its socket reports connect.
 */
package ro.pellavio.casamea.chat

interface ConnectedCallback {
    fun onConnected()
}
