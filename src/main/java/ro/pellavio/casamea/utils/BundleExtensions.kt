/*
 * Unwraps a Parceler-wrapped parcelable read by name from a nullable bundle.
 */
package ro.pellavio.casamea.utils

import android.os.Bundle
import android.os.Parcelable

fun <T> getParcelable(bundle: Bundle?, name: String): T {
    return org.parceler.Parcels.unwrap(bundle?.getParcelable<Parcelable>(name))
}
