package ro.pellavio.casamea.utils

import g.a.l_2

object SchedulerTransformer {

    /**
     * Builds a new instance on each call, typed to the caller's T.
     */
    fun <T> applySchedulers(): l_2<T, T> {
        return SchedulerTransformerImpl()
    }

}
