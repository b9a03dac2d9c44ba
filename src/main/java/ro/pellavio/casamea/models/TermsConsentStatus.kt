/*
 * Three consent states, parsed into User.tcConsent from the tcStatus key.
 */
package ro.pellavio.casamea.models

enum class TermsConsentStatus {
    TC_NOT_ACCEPTED,
    TC_ACCEPTED,
    TC_UPDATED
}
