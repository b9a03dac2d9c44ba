/*
 * LiveData that delivers each set value at most once. setValue raises a pending flag, and the
 * wrapping observer forwards a change only if it can clear that flag. With several observers, the
 * first one to see a change consumes it and the rest skip it, hence the warning.
 */
package ro.pellavio.casamea.result

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    companion object {
        private const val TAG = "SingleLiveEvent"
    }

    private val mPending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered" + " but only one will be notified of changes.")
        }

        // Deliver only values set since the last delivery
        super.observe(owner, object : Observer<T> {
            override fun onChanged(o: T?) {
                // When LiveData redelivers the last value to a newly active observer, the flag is
                // already false, so that value is dropped.
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(o)
                }
            }
        })
    }

    @MainThread
    override fun setValue(o: T?) {
        mPending.set(true)
        super.setValue(o)
    }

    @MainThread
    fun sendNull() {
        // Goes through setValue so the pending flag is raised and observers receive null as a
        // one-off event.
        setValue(null as T)
    }

}
