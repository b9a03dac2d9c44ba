/*
 * Exposes the current loan's loanDocuments, reading them afresh on each access and returning an
 * empty list when the loan has none.
 */
package ro.pellavio.casamea.viewmodel

import ro.pellavio.casamea.App
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class InformativeDocsViewModel: BaseViewModel() {

    companion object {
        private val TAG: String = InformativeDocsViewModel::class.java.simpleName
    }

    init {
        App.graph.inject(this)
    }

    override fun onLoanChanged() {
        documents
    }

    val documents: List<Document>
        get() = fetchLoan().loanDocuments ?: listOf()
}
