/*
 * Contract through which each implementer supplies one Int resource id.
 */
package ro.pellavio.casamea.core

/**
 * Screen hook shared by the base activity and fragment: the string resource reported as the
 * analytics screen name, or -1 when the screen is not tracked.
 */
interface Navigator {
    fun getTitleRes(): Int
}
