/*
 * Holds a collaborator's first and last name, read from the JSON keys firstName and lastName, and
 * derives a display name and two-letter initials from them; both results are null unless both
 * names are present.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName

class Collaborator (@SerializedName("firstName") var firstName: String?, @SerializedName("lastName") var lastName: String?) {

    fun getDisplayName(): String? =
            if(firstName != null && lastName != null) {
                firstName.plus(" ").plus(lastName)
            } else null

    /**
     * Takes the first character of each name, so Ana and Pop give AP; an empty name throws, since
     * index 0 does not exist.
     */
    fun getFirstLetters(): String? =
            if(firstName != null && lastName != null) {
                StringBuilder().append(firstName!![0]).append(lastName!![0]).toString()
            } else null
}
