/*
 * Gson-mapped product: name and description are constructor values, while processDescription is a
 * lateinit field that Gson fills only when the JSON carries a non-null value for that key.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName

class Product(
    @SerializedName(value = "name") val name: String,
    @SerializedName(value = "description") private val description: String
) {
    @SerializedName(value = "processDescription")
    lateinit var processDescription: String

    /**
     * Check this before reading processDescription, which stays unset and throws when the response
     * lacks it.
     */
    fun hasProcessDescription(): Boolean {
        return this::processDescription.isInitialized
    }
}
