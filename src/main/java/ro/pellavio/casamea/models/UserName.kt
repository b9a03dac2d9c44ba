package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName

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
    @SerializedName("firstName")
    lateinit var firstName:String

    @SerializedName("lastName")
    lateinit var lastName:String

    /**
     * Return full name in "firstName lastName" format
     * @return [String] full name of user
     */
    fun getFullName() = "$firstName $lastName"

}
