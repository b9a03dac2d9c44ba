/*
 * Screen states: action results tagged by ActionType, a content error that needs a message, and
 * Loading and Idle singletons.
 */
package ro.pellavio.casamea.utils

sealed class UiState {
    data class Success(val message: String?, val actionType: ActionType) : UiState()
    data class ActionError(val message: String? = null, val actionType: ActionType) : UiState()
    data class ContentError(val message: String) : UiState()
    object Loading : UiState()
    object Idle : UiState()
}
