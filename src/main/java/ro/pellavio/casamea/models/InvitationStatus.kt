/*
 * The four invitation states, stored in parcels by constant name.
 */
package ro.pellavio.casamea.models

enum class InvitationStatus() {
    INV_NOT_SENT(),
    INV_PENDING(),
    INV_ACCEPTED(),
    INV_CANCELLED(),
}
