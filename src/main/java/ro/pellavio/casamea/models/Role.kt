/*
 * Pairs a label with a role string, each mapped to a same-named JSON key.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName

class Role(label: String, role: String) {

    @SerializedName(value = "label")
    var label: String = label

    @SerializedName(value = "role")
    var role: String = role
}
