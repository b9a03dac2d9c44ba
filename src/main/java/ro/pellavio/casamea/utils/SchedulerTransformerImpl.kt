package ro.pellavio.casamea.utils

import g.a.h_2
import g.a.l_2

/**
 * Same element type in and out; only the stream's setup changes.
 */
internal class SchedulerTransformerImpl<T> : l_2<T, T> {

    override fun a(upstream: h_2<T>): h_2<T> {
        return upstream.y(g.a.v.a.b())
            .o(g.a.p.b.a.a())
    }

}
