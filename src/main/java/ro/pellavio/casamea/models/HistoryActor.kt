/*
 * Holds a person's names and role as Gson fills them. role defaults to UserRole.ADMIN.value and
 * roleLabel to empty.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName

class HistoryActor{
    @SerializedName("firstName")
    lateinit var firstName: String
    @SerializedName("lastName")
    lateinit var lastName: String
    @SerializedName("role")
    var role: String = UserRole.ADMIN.value
    @SerializedName("roleLabel")
    var roleLabel: String = ""
    /**
     * Joins both names with a space, and throws if either lateinit name is unset.
     */
    val displayName: String
        get() = "$firstName $lastName"
    val isBankUser: Boolean
        get() = UserRole.isBankRole(role)
}
