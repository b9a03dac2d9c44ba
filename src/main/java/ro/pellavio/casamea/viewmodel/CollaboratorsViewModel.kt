/*
 * Loads the collaborators who can reach one document type and turns them into list rows for the
 * collaborators adapter. When the loan changes, it fetches the users for the current loan and
 * docCode. It then publishes a header row, one row per user and a closing about row. Both app and
 * docCode must be set before onLoanChanged runs, because reading an unset lateinit throws.
 */
package ro.pellavio.casamea.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.CollaboratorsListAdapter
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.models.UserProfile
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class CollaboratorsViewModel : BaseViewModel() {

    private val collaboratorsLiveData = MutableLiveData<List<TypedValue>>()

    lateinit var app: Application
    lateinit var docCode: String

    init {
        App.graph.inject(this)
    }

    val collaborators: LiveData<List<TypedValue>>
        get() = collaboratorsLiveData

    @SuppressLint("CheckResult")
    override fun onLoanChanged() {
        // The subscription is kept in the base class's disposables, and any failure goes to
        // LoadErrorConsumer.
        disposables.add(repository.fetchDocumentCollaborators(fetchLoan().id, docCode)
                .applySchedulers()
                .subscribe(
                        { buildCollaboratorItems(it) },
                        LoadErrorConsumer()))
    }

    /**
     * With two users the list holds four rows: the header, two access rows and the about row. An
     * empty user list still yields the header and the about row.
     */
    private fun buildCollaboratorItems(users: List<UserProfile>) {
        val items = ArrayList<TypedValue>()
        items.add(TypedValue(
                CollaboratorsListAdapter.sectionType,
                app.getString(R.string.collab_docs_access_header)))
        items.addAll(users.map { TypedValue(CollaboratorsListAdapter.accessToDocType, it) })
        items.add(TypedValue(CollaboratorsListAdapter.aboutCollabType, null))
        collaboratorsLiveData.value = items
    }

    inner class LoadErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            handleError(e, {
                // A missing exception message becomes an empty string in the content error.
                mutableErrorLiveData.value = UiState.ContentError(
                        message = e.message ?: "")
            })
        }
    }

}
