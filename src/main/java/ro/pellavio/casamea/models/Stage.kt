/*
 * Holds one stage with its state, resolution date and progress counters, mapped from JSON by Gson.
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName
import java.util.Date

class Stage(id: Long, name: String, code: String, resolution: StageState, resolutionDate: Date,
            progress: Int, index: Int, counter: Int, description: String?) {

    @SerializedName(value = "id")
    var id: Long = id

    @SerializedName(value = "name")
    var name: String = name

    @SerializedName(value = "code")
    var code: String = code

    /**
     * The JSON key is status, not resolution, so the annotation must stay if this property is
     * renamed.
     */
    @SerializedName(value = "status")
    var resolution: StageState = resolution

    @SerializedName(value = "resolutionDate")
    var resolutionDate: Date = resolutionDate

    @SerializedName(value = "progress")
    var progress = progress

    /**
     * Read from the JSON key order.
     */
    @SerializedName(value = "order")
    var index = index

    @SerializedName(value = "counter")
    var counter = counter

    @SerializedName(value = "description")
    var description = description
}
