/*
 * Numeric amount and currency mapped from JSON; defaults are 0 and "-".
 */
package ro.pellavio.casamea.models

import com.google.gson.annotations.SerializedName

class MoneyAmount{
    @SerializedName("value")
    var value:Number = 0

    @SerializedName("currency")
    var currency:String = "-"
}
