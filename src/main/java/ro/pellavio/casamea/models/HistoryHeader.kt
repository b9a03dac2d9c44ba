package ro.pellavio.casamea.models

/**
 * Instance of [HistoryHeader] helper class
 * this class holds information useful for the header card
 * @property document [Document] shown in the header card
 * @property deleteVisibility [Boolean] indicates delete button visibility
 */
data class HistoryHeader(var document : Document, var deleteVisibility : Boolean)
