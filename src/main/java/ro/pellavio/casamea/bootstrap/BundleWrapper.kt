/*
 * getExtra reads a named value from a possibly null bundle, and toParcelable wraps data with
 * Parceler for putting into a Bundle.
 */
package ro.pellavio.casamea.bootstrap

import android.os.Bundle
import org.parceler.Parcels
import ro.pellavio.casamea.utils.getParcelable

class BundleWrapper(private val bundle: Bundle?) {
    fun <T> getExtra(name: String) = getParcelable<T>(bundle, name)

    fun <T> toParcelable(data: T) = Parcels.wrap<T>(data)
}
