/*
 * Lists account roles with their wire strings; BUYER's value is lowercase, and the staff values
 * match their constant names.
 */
package ro.pellavio.casamea.models

enum class UserRole(val value: String) {

    BUYER("buyer"),
    ADMIN("ADMIN"),
    FRONT_OFFICE("FRONT_OFFICE"),
    BACK_OFFICE("BACK_OFFICE"),
    CONTACT_CENTER("CONTACT_CENTER"),
    BACK_OFFICE_SUPERVISOR("BACK_OFFICE_SUPERVISOR");

    companion object {

        /**
         * The match is exact and case-sensitive, so "buyer" or "admin" returns false.
         */
        fun isStaffRole(role: String) =
            when (role) {
                ADMIN.value,
                FRONT_OFFICE.value,
                BACK_OFFICE.value,
                CONTACT_CENTER.value,
                BACK_OFFICE_SUPERVISOR.value -> true
                else -> false
            }

        /**
         * Gives the same result as isStaffRole.
         */
        fun isBankRole(role: String) = isStaffRole(role)
    }
}
