/*
 * RxJava Action that does nothing when run, for callers needing a callback.
 */
package ro.pellavio.casamea.utils

import io.reactivex.functions.Action

object NoOpAction : Action {
    override fun run() {
    }
}
