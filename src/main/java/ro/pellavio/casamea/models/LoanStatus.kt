/*
 * Loan states; the cancelled and rejected ones carry a message resource, and the rest get -1.
 */
package ro.pellavio.casamea.models

import ro.pellavio.casamea.R

enum class LoanStatus(val stringResId: Int = -1) {
    CONDITIONS_PENDING,
    IPR,
    CANCELLED_BY_CLIENT(R.string.msgCancelledByClient),
    CANCELLED_BY_BANK(R.string.msgCancelledByBank),
    REJECTED(R.string.msgRejected),
    FINISH
}
