/*
 * Holds an address, city and optional residence, and formats them for display.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName

class PropertyDetails(address: String, city: String, residence: String? = null) {

    @SerializedName(value = "address")
    var address: String = address

    @SerializedName(value = "city")
    var city: String = city

    @SerializedName(value = "newDevelopmentName")
    var residence: String? = residence

    /**
     * Address "A", city "B" and residence "C" give "A, B\nC"; with no residence the result is "A,
     * B".
     */
    fun getPropertyDetailsText(): String {
        val propertyDetails = address + ", " + city +
                if (residence !== null)
                    "\n" + residence.orEmpty()
                else
                    ""

        return propertyDetails
    }

    fun getResidenceOrAddress(): String {
        // Copied to a local so the null check smart-casts, which the mutable property cannot.
        val residence = this.residence
        return if (residence != null) "$residence" else address + ", " + city
    }
}
