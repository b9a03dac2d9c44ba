/*
 * Names two agreement kinds, terms and conditions and privacy policy.
 */
package ro.pellavio.casamea.models

enum class AgreementType {
    TERMS_CONDITIONS,
    PRIVACY_POLICY
}
