/*
 * Contract for anything that reports a single integer count on request.
 */
package ro.pellavio.casamea.core

interface CountProvider {
    fun getCount(): Int
}
