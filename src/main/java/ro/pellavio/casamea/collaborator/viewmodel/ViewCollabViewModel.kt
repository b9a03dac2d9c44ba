/*
 * Builds the row list for a collaborator's detail screen. The list holds one collaborator row, a
 * section header, and one row per document type required for the invitation's role.
 * `initFromIntent` reads the invitation and property details from the intent extras, posts the
 * role label as the title, and fetches the documents. `documents` is lateinit, so any rebuild
 * before that fetch succeeds throws. `cancelInvitation`, `loadInvitation` and `reloadList` all
 * rebuild from the current invitation and documents.
 */
package ro.pellavio.casamea.collaborator.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.CollaboratorsAdapter
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.models.InvitationStatus
import ro.pellavio.casamea.models.PropertyDetails
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.viewmodel2.BaseViewModel
import ro.pellavio.casamea.views.collaborators.ViewCollaboratorActivity

class ViewCollabViewModel : BaseViewModel() {

    lateinit var app: Application

    override fun onLoanChanged() {
        // nop
    }

    init {
        App.graph.inject(this)
    }

    lateinit var invitation: Invitation

    private lateinit var documents: List<Document>

    private val titleLiveData = MutableLiveData<String>()

    private val listLiveData = MutableLiveData<List<TypedValue>>()

    /**
     * A new invitation gets the info row type, and any other invitation gets the plain
     * collaborator row. For example, three documents produce five rows: collaborator, header and
     * three document rows.
     */
    private fun buildList() {
        val list = mutableListOf<TypedValue>()
        if (invitation.isNew())
            list.add(TypedValue(CollaboratorsAdapter.TYPE_COLLAB_INFO, invitation))
        else
            list.add(TypedValue(CollaboratorsAdapter.TYPE_COLLAB, invitation))
        list.add(TypedValue(CollaboratorsAdapter.TYPE_SECTION, app.getString(R.string.collab_doc_section)))
        documents.forEach {
            list.add(TypedValue(CollaboratorsAdapter.TYPE_DOC, it))
        }
        listLiveData.postValue(list)
    }

    private fun rebuildList() {
        buildList()
    }

    fun cancelInvitation(){
        // The status changes only on the local object, and no repository call is made here. The
        // rebuild lets the collaborator row reflect the cancellation.
        invitation.status = InvitationStatus.INV_CANCELLED
        rebuildList()
    }

    @SuppressLint("CheckResult")
    fun loadDocuments() {
        // The document list is requested by loan id and role, so it depends on the invitation
        // already being set. A failure posts a content error with the exception's message, or an
        // empty string when that message is null.
        disposables.add(repository.fetchDocumentTypesByRole(
            loanId = fetchLoan().id,
            role = invitation.loanRole.role)
            .applySchedulers().subscribe(
                Consumer {
                    // The list is rebuilt only after documents arrive, which is what makes later
                    // rebuilds possible.
                    documents = it
                    rebuildList()
                },
                Consumer { handleError(it) { getMutableErrorLiveData().postValue(UiState.ContentError(it.localizedMessage ?: "")) } }
            )
        )
    }

    fun getListLiveData(): LiveData<List<TypedValue>> = listLiveData

    @SuppressLint("CheckResult")
    fun initFromIntent(intent: Intent?) {
        val extras = BundleWrapper(intent?.extras)
        // The cast throws if the invitation extra is missing or of another type. The property
        // extra uses a nullable cast and may be absent.
        invitation = extras.getExtra(ViewCollaboratorActivity.getInvitationKey()) as Invitation
        titleLiveData.postValue(invitation.loanRole.label)
        invitation.propertyDetails = extras.getExtra(ViewCollaboratorActivity.getPropertyDetailsKey()) as PropertyDetails?
        loadDocuments()
    }

    fun getTitleLiveData(): LiveData<String> = titleLiveData

    fun loadInvitation(intent: Intent?) {
        // Unlike `initFromIntent`, this neither reassigns property details from their extra nor
        // refetches documents.
        invitation = BundleWrapper(intent?.extras).getExtra(ViewCollaboratorActivity.getInvitationKey()) as Invitation
        rebuildList()
    }

    fun reloadList() {
        rebuildList()
    }
}
