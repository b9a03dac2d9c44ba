/*
 * Shows the collaborator screen's list for the current loan and decides whether to show the
 * collaborator tutorial. loadCollaborators first rejects a loan whose id is 0 or that is cancelled
 * or rejected, posting an error state instead. Otherwise it fetches the invitations, and
 * buildCollaboratorList turns the response into typed adapter rows posted on
 * collaboratorsLiveData. Failures go through ErrorHandler to the base class's handleError.
 */
package ro.pellavio.casamea.collaborator.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.CollaboratorsListAdapter
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.services.response.InvitationsResponse
import ro.pellavio.casamea.utils.ResultMessage
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.utils.getBooleanPreference
import ro.pellavio.casamea.result.SingleLiveEvent
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class CollaboratorsViewModel: BaseViewModel() {

    @Inject
    lateinit var app: Application

    /**
     * Rows for CollaboratorsListAdapter, each pairing a row type constant with its payload.
     */
    private val collaboratorsLiveData = MutableLiveData<List<TypedValue>>()
    /**
     * A one-shot event, so the tutorial request is not replayed to a new observer.
     */
    private val showTutorialLiveData = SingleLiveEvent<Boolean>()

    init {
        App.graph.inject(this)
    }

    @SuppressLint("CheckResult")
    fun loadCollaborators() {
        // The id-0 check runs before the cancelled check, so a loan with id 0 always gets the "no
        // collaborators" error, whatever its state.
        if(fetchLoan().id == 0L){
            getMutableErrorLiveData().postValue(UiState.ContentError(ResultMessage.ERROR_MESSAGE_NO_COLLAB.name))
            return
        }else if(fetchLoan().isCancelledOrRejected()){
            getMutableErrorLiveData().postValue(UiState.ContentError(ResultMessage.ERROR_LOAN_CANCELLED_COLLAB.name))
            return
        }

        // The subscription is kept in disposables, so it can be disposed with the rest of the view
        // model's subscriptions.
        disposables.add(repository.getInvitations(fetchLoan().id)
                .applySchedulers()
                .subscribe({ buildCollaboratorList(it) }, ErrorHandler()))


    }

    /**
     * Logs the failure, then lets handleError decide how to react, passing ShowErrorAction as the
     * action that posts the throwable's message as a content error.
     */
    private inner class ErrorHandler: Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Log.i(TAG, throwable.localizedMessage ?: "")
            handleError(throwable, ShowErrorAction(throwable))
        }

        private inner class ShowErrorAction(private val errorThrowable: Throwable): () -> Unit {

            override  fun invoke() = showError()

            private fun showError() {
                getMutableErrorLiveData().postValue(UiState.ContentError(errorThrowable.localizedMessage ?: ""))
            }
        }
    }

    /**
     * Row order is fixed: one house row (empty or completed, depending on whether the response has
     * a property), the header section, one row per invitation, then a final row only for a closed
     * loan. With no property, two invitations and a closed loan, that gives 5 rows.
     */
    private fun buildCollaboratorList(response: InvitationsResponse)  {
        val list = ArrayList<TypedValue>()

        if(response.property == null){
            list.add(TypedValue(CollaboratorsListAdapter.houseType, null))
        }else{
            list.add(TypedValue(CollaboratorsListAdapter.houseCompletedType, response.property))
        }

        list.add(TypedValue(CollaboratorsListAdapter.sectionType, app.getString(R.string.collab_list_header)))

        response.invitations.forEach {
            list.add(TypedValue(CollaboratorsListAdapter.collabType, it))
        }
        if(fetchLoan().isClosed()) {
            list.add(TypedValue(CollaboratorsListAdapter.loanFinalType, null))
        }

        collaboratorsLiveData.postValue(list)
    }

    fun getCollaboratorsLiveData(): LiveData<List<TypedValue>> {
        return collaboratorsLiveData
    }

    fun showTutorialIfNeeded() {
        if(fetchLoan().isCancelledOrRejected()){return}
        // OnboardingViewModel writes this same key as true when it is created, so the tutorial is
        // requested only until the onboarding screen has been opened once.
        if(!app.getBooleanPreference("collabTutorialCompleted")) {
            showTutorialLiveData.postValue(true)
        }
    }

    fun getShowTutorialLiveData(): LiveData<Boolean> {
        return showTutorialLiveData
    }

    override fun onLoanChanged() {
        //do nothing
    }

    companion object {
        private val TAG = CollaboratorsViewModel::class.java.simpleName
    }
}
