/*
 * Maps each stage state to a display string and a color resource, and picks a dialog type from it.
 * The three rejected kinds share one string and one color.
 */
package ro.pellavio.casamea.models

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import ro.pellavio.casamea.R
import ro.pellavio.casamea.views.base.BaseNotificationActivity

enum class StageState(@StringRes val stringResId: Int, @ColorRes val colorResId: Int) {
    FINISH(R.string.stage_state_final, R.color.successColor),

    IPR(R.string.stage_state_in_progress, R.color.progressColor),

    NEW(R.string.stage_state_waiting, R.color.dividerColor),

    CANCELLED_BY_BANK(R.string.stage_state_rejected, R.color.errorColor),

    REJECTED(R.string.stage_state_rejected, R.color.errorColor),

    CANCELLED_BY_CLIENT(R.string.stage_state_rejected, R.color.errorColor);

    /**
     * Only FINISH gives SUCCESS; every other state, IPR and NEW included, maps to ERROR.
     */
    val indicatorType: BaseNotificationActivity.DialogType
        get() = when (this) {
            FINISH -> BaseNotificationActivity.DialogType.SUCCESS
            else -> BaseNotificationActivity.DialogType.ERROR
        }

    companion object {
        /**
         * The name must match exactly and is case-sensitive, so null, an unknown name or lowercase
         * "finish" falls back to NEW.
         */
        fun findByName(name: String?): StageState {
            return values().find { it.toString() == name } ?: NEW
        }
    }
}
