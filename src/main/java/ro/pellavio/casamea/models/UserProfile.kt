package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName

/**
 * Instance of [UserProfile]
 * @property firstName [String] Contains user's first name
 * @property id [Long] Contains user's id
 * @property lastName [String] Contains user's last name
 * @property role [Role] Contains user's role
 */
class UserProfile {

    /**
     * The names and role are lateinit and throw if read before they are set.
     */
    @SerializedName("firstName")
    lateinit var firstName:String

    @SerializedName("id")
    private var id:Long = 0

    /**
     * getInitials reads index 0 of both names, so an empty first or last name throws
     * StringIndexOutOfBoundsException.
     */
    @SerializedName("lastName")
    lateinit var lastName:String

    @SerializedName("role")
    lateinit var role:Role

    /**
     * Return full name in "firstName lastName" format
     * @return [String] full name of user
     */
    fun getFullName() = "$firstName $lastName"

    /**
     * Return initials in "firstLetterFromName firstLetterFromLastName" format
     * @return [String] initials of the user
     */
    fun getInitials() = "${firstName[0]}${lastName[0]}"
}
