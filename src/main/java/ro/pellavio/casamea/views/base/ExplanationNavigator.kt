/*
 * Extends PermissionListener with a request to open an explanation screen for the given
 * permissions and their rationales, with the rationale off by default.
 */
package ro.pellavio.casamea.views.base

import ro.pellavio.casamea.permission.PermissionListener

interface ExplanationNavigator : PermissionListener {
    fun openExplanationActivity(permissions: Array<String>,
                                rationales: List<String>,
                                showRationale: Boolean = false)
}
