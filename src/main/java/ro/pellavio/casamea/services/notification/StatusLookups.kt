package ro.pellavio.casamea.services.notification

import ro.pellavio.casamea.models.DocumentStatus
import ro.pellavio.casamea.models.StageState

/*
 * Status lookups by the name the push payload parser uses; each is the model's own lookup.
 */

fun DocumentStatus.Companion.fromValue(value: String?): DocumentStatus = fromString(value)

fun StageState.Companion.fromValue(value: String?): StageState = findByName(value)
