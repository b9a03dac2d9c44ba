/*
 * Result of an action: a success flag, a duration and an optional ActionType.
 */
package ro.pellavio.casamea.model

import ro.pellavio.casamea.utils.ActionType

class ActionResult(val isSuccess: Boolean, val duration: Long, val actionType: ActionType? = null)
