package ro.pellavio.casamea.models

import e.b.c.x.c_2

/**
 * value is a Number, so it may be Int or Double; currency defaults to "-".
 */
class MoneyAmount{
    @c_2("value")
    var value:Number = 0

    @c_2("currency")
    var currency:String = "-"
}
