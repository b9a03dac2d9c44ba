/*
 * Logs each RxJava error at error level under ScanViewModel's tag, with its message and stack
 * trace.
 */
package ro.pellavio.casamea.utils

import android.util.Log
import io.reactivex.functions.Consumer
import ro.pellavio.casamea.core.viewmodel.ScanViewModel

object LogErrorConsumer : Consumer<Throwable?> {
    override fun accept(throwable: Throwable?) {
        Log.e(ScanViewModel.getTag(), throwable?.message, throwable)
    }
}
