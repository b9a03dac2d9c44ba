package ro.pellavio.casamea.models

/**
 * Instance of [TypedValue]
 * Holds a value together with its type
 *
 * @property type [Int] The type of [value]
 * @property value [Any] The value
 */
class TypedValue(val type: Int, var value: Any?)
