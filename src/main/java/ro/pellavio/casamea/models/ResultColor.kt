/*
 * Maps each kind of result (neutral, success, error, destructive success) to a color resource.
 */
package ro.pellavio.casamea.models

import ro.pellavio.casamea.R

enum class ResultColor(val colorResId:Int) {
    NEUTRAL(R.color.progressColor),
    SUCCESS(R.color.successColor),
    ERROR(R.color.errorColor),
    SUCCESS_DESTRUCTIVE(R.color.successDestructiveColor)
}
