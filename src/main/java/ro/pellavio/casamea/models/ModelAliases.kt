package ro.pellavio.casamea.models

/*
 * Other names callers use for these models.
 */

typealias TypedValue = TypedValue2

typealias TypedItem = TypedValue2
