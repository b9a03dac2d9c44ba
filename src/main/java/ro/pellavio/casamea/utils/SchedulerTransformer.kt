package ro.pellavio.casamea.utils

import io.reactivex.Single
import io.reactivex.SingleTransformer

object SchedulerTransformer {

    /**
     * Builds a new instance on each call, typed to the caller's T.
     */
    fun <T> applySchedulers(): SingleTransformer<T, T> {
        return SchedulerTransformerImpl()
    }

}

/**
 * Subscribes on the io scheduler and delivers on the main thread.
 */
fun <T> Single<T>.applySchedulers(): Single<T> = compose(SchedulerTransformer.applySchedulers())

@JvmName("applySchedulersTo")
fun <T> applySchedulers(single: Single<T>): Single<T> = single.applySchedulers()
