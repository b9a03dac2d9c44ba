/*
 * Runs a Single's subscription work on the RxJava io scheduler and delivers its result on the
 * Android main thread.
 */
package ro.pellavio.casamea.utils

import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class SchedulerTransformerImpl<T> : SingleTransformer<T, T> {

    override fun apply(upstream: Single<T>): Single<T> {
        return upstream.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
