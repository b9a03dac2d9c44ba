/*
 * Outcome codes for loan and collaborator errors, cancellations and empty results.
 */
package ro.pellavio.casamea.utils

enum class ResultMessage {
    ERROR_MESSAGE_NO_LOAN,
    ERROR_MESSAGE_NO_COLLAB,
    ERROR_LOAN_CANCELLED,
    NO_RESULTS,
    ERROR_LOAN_CANCELLED_COLLAB,
    NO_NOTIFICATIONS
}
