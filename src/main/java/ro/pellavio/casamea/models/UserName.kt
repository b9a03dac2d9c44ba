package ro.pellavio.casamea.models

import e.b.c.x.c_2

/**
 * Instance of [UserName]
 * @property firstName [String] Contains user's first name
 * @property lastName [String] Contains user's last name
 */
class UserName {

    /**
     * Both names are lateinit, so reading either one before it is set throws, and so does
     * getFullName.
     */
    @c_2("firstName")
    lateinit var firstName:String

    @c_2("lastName")
    lateinit var lastName:String

    /**
     * Return full name in "firstName lastName" format
     * @return [String] full name of user
     */
    fun getFullName() = "$firstName $lastName"

}
