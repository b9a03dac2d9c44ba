/*
 * Receives error codes from ChatRepository, which sends 401 for apiError codes 1 and 2.
 */
package ro.pellavio.casamea.chat

interface ErrorCallback {
    fun onError(code: Int)
}
