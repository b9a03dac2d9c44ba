/*
 * Wraps one integer progress percentage and does not check its range.
 */
package ro.pellavio.casamea.models

class ProgressInfo(val progressPercent: Int)
