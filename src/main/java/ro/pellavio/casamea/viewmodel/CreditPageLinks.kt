/*
 * Builds the Uri of a fixed credit page, optionally with the form anchor appended; it reacts to no
 * loan changes.
 */
package ro.pellavio.casamea.viewmodel

import android.net.Uri
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class CreditPageLinks : BaseViewModel() {

    private val anchor: String by lazy {
        "#form"
    }

    private val url: String by lazy {
        "https://www.bank.example/ro/persoane-fizice/credite/credite-pentru-casa"
    }

    fun buildUri(anchored: Boolean = false): Uri = with(Uri.parse(if (anchored) url.plus(anchor) else url)) {
        this
    }

    override fun onLoanChanged() {
    }
}
