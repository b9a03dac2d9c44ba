/*
 * Returns a new LoanHelper on each call to createHelper.
 */
package ro.pellavio.casamea.bootstrap

import ro.pellavio.casamea.utils.LoanHelper

open class HelperModule {
    fun createHelper() = LoanHelper()
}
