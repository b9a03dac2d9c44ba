package ro.pellavio.casamea.result

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.k_2
import androidx.lifecycle.p
import androidx.lifecycle.q
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : p<T>() {
    companion object {
        private const val TAG = "SingleLiveEvent"
    }

    private val mPending = AtomicBoolean(false)

    @MainThread
    override fun f(owner: k_2, observer: q<in T>) {

        // Several observers are still registered, but only one gets each value.
        if (e()) {
            Log.w(TAG, "Multiple observers registered" + " but only one will be notified of changes.")
        }

        // Deliver only values set since the last delivery
        super.f(owner, object : q<T> {
            override fun a(o: T?) {
                // The first observer to see the pending flag consumes it. Later observers and
                // re-subscriptions get nothing until the next set.
                if (mPending.compareAndSet(true, false)) {
                    observer.a(o)
                }
            }
        })
    }

    @MainThread
    override fun l(o: T?) {
        mPending.set(true)
        super.l(o)
    }

    @MainThread
    fun sendNull() {
        // Unchecked cast, so observers must accept null for T.
        l(null as T)
    }

}
