package ro.pellavio.casamea.models

import e.b.c.x.c_2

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
    @c_2("firstName")
    lateinit var firstName:String

    @c_2("id")
    private var id:Long = 0

    /**
     * getInitials reads index 0 of both names, so an empty first or last name throws
     * StringIndexOutOfBoundsException.
     */
    @c_2("lastName")
    lateinit var lastName:String

    @c_2("role")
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
