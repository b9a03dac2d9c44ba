/*
 * Holds an applicant as filled by Gson, which writes fields directly, so the lateinit names stay
 * unset when their JSON keys are missing. The id, pendingDocs, property and resolutionDate fields
 * have private setters, so only this class or parsing can write them.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName
import java.util.Date

class Applicant {

    @SerializedName(value = "firstName")
    lateinit var firstName: String

    @SerializedName(value = "id")
    var id: Long = 0L
        private set

    @SerializedName(value = "lastName")
    lateinit var lastName: String

    @SerializedName(value = "pendingDocs")
    var pendingDocs: Int = 0
        private set

    @SerializedName(value = "property")
    var property: PropertyDetails? = null
        private set

    @SerializedName(value = "resolutionDate")
    var resolutionDate: Date? = null
        private set

    fun getFullName() =
        if (this::firstName.isInitialized && this::lastName.isInitialized) "$firstName $lastName" else ""

    /**
     * Gives the first letter of each name, or "" unless both names are set.
     */
    fun getInitials() =
        if (this::firstName.isInitialized && this::lastName.isInitialized) "${firstName[0]}${lastName[0]}" else ""
}
