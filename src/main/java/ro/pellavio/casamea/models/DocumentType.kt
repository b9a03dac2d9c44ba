/*
 * Pairs an integer id, 0 by default, with a name, both mapped by Gson.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName

class DocumentType(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("name")
    var name: String
)
