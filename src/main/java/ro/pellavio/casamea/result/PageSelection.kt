/*
 * Holds either no page or a list of page strings, and select runs exactly one of its two callbacks
 * depending on which case this is.
 */
package ro.pellavio.casamea.result

import java.util.ArrayList

sealed class PageSelection {
    object NoPage : PageSelection()
    class MultiplePages(val pages: ArrayList<String>) : PageSelection()

    fun select(onNoPage: () -> Unit, onMultiplePages: (pages: ArrayList<String>) -> Unit) {
        when (this) {
            is NoPage -> onNoPage()
            is MultiplePages -> onMultiplePages(pages)
        }
    }
}
