/*
 * Drives the screen that either deletes or cancels a collaborator invitation or lets the user quit
 * the loan. loadArguments reads the intent extras, and whether invitationStatus got set decides
 * the mode for every other method through hasInvitation. deleteCollaborator sends the matching
 * repository call, and both calls share one callback. Success posts true on deleteSentLiveData. A
 * failure ends in onDeleteResponse, which posts an action error. The label, button and tracker
 * getters pick their strings from the same mode and status, so loadArguments must run before any
 * of them.
 */
package ro.pellavio.casamea.collaborator.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.models.InvitationStatus
import ro.pellavio.casamea.models.Role
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.viewmodel2.BaseViewModel
import ro.pellavio.casamea.views.collaborators.DeleteCollaboratorActivity
import ro.pellavio.casamea.views.collaborators.EditCollabDataActivity
import java.util.Locale

class DeleteCollaboratorViewModel: BaseViewModel() {

    @Inject
    lateinit var app: Application

    private var collaboratorType: Role? = null
    /**
     * Left unset on purpose when there is no invitation; hasInvitation checks whether it was
     * initialized, so reading it directly in quit-loan mode would throw.
     */
    lateinit var invitationStatus: InvitationStatus
    /**
     * -1 means no id was read from the extras.
     */
    private var invitationId : Long = -1L
    private val deleteSentLiveData = MutableLiveData<Boolean>()
    private val inviteDetailsLiveData = MutableLiveData<Pair<String, String>>()

    init {
        App.graph.inject(this)
    }

    /**
     * Created lazily and reused by both deleteInvitation and quitLoan, so both paths report
     * through the same live data.
     */
    val callback: Callback<ResponseBody> by lazy {
        object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    deleteSentLiveData.postValue(true)
                } else {
                    // A non-2xx reply is handed to handleHttpException, with onDeleteResponse as
                    // the action to run.
                    handleHttpException(response.code(), response.errorBody()) { onDeleteResponse() }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                handleError(t) { onDeleteResponse() }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun deleteCollaborator(){
        // With an invitation, that invitation is deleted by its id; without one, the current user
        // quits the loan.
        if (hasInvitation()){
            repository.deleteInvitation(fetchLoan().id, invitationId).enqueue(callback) //for removing invitations
        }else{
            repository.quitLoan(fetchLoan().id).enqueue(callback) //for removing co-buyer role
        }
    }

    /**
     * In quit-loan mode only a generic error is posted. In invitation mode the title tells apart a
     * pending invitation that was not cancelled from a collaborator that was not deleted.
     */
    private fun onDeleteResponse(){
        if (!hasInvitation()){
            getMutableErrorLiveData().postValue(UiState.ActionError(actionType = ActionType.GENERIC_ERROR))
            return
        }
        if(invitationStatus == InvitationStatus.INV_PENDING) {
            getMutableErrorLiveData().postValue(UiState.ActionError(app.getString(R.string.item_collab_not_cancelled_popup_title), ActionType.DELETE_COLLABORATOR))
        } else {
            getMutableErrorLiveData().postValue(UiState.ActionError(app.getString(R.string.item_collab_not_deleted_popup_title), ActionType.DELETE_COLLABORATOR))
        }
    }

    fun getDeleteSentLiveData(): LiveData<Boolean>{
        return deleteSentLiveData
    }

    fun getActionLabelRes(): Int{
        return if (!hasInvitation()){
            R.string.tracker_action_collab_quit_loan
        }else {
            if(invitationStatus == InvitationStatus.INV_PENDING) {
                R.string.tracker_action_collab_delete_invite
            } else {
                R.string.tracker_action_collab_delete_collab
            }
        }
    }

    @SuppressLint("DefaultLocale")
    fun getRoleLabel(): String{
        // In quit-loan mode the label comes from the user's own role on the loan, lower-cased then
        // capitalized, for example "BUYER" becomes "Buyer".
        return if (!hasInvitation()){
            fetchLoan().userRoleOnLoan.toLowerCase(Locale.getDefault()).capitalize()
        }else{
            // With an invitation but no role extra, the label is empty.
            collaboratorType?.role?.toLowerCase(Locale.getDefault())?.capitalize() ?: ""
        }
    }

    fun getCategoryRes(): Int =
        if (!hasInvitation()){
            R.string.tracker_cat_collab_invitation
        }else R.string.tracker_cat_collab


    fun getButtonText(): String {
        return if (!hasInvitation()){
            app.getString(R.string.delete_loan_btn)
        }else {
            if(invitationStatus == InvitationStatus.INV_PENDING) {
                app.getString(R.string.item_collab_cancel)
            } else {
                app.getString(R.string.item_collab_delete)
            }
        }
    }


    /**
     * invitationStatus is assigned first, so if reading or casting it throws, the catch branch
     * runs, the status stays unset and the screen falls into quit-loan mode with the delete-loan
     * title and text.
     */
    @SuppressLint("CheckResult")
    fun loadArguments(intent: Intent){
        val bundle = BundleWrapper(intent.extras)
        try {
            invitationStatus = bundle.getExtra(DeleteCollaboratorActivity.getInvitationStatusKey()) as InvitationStatus
            collaboratorType = bundle.getExtra(EditCollabDataActivity.getCollaboratorTypeKey()) as Role?
            if (collaboratorType == null){
                invitationId = bundle.getExtra(DeleteCollaboratorActivity.getCollaboratorIdKey()) as Long
            }else{
                // A pending invitation gets cancel wording that names the role in both title and
                // text. Otherwise the remove wording names it only in the title.
                if(invitationStatus == InvitationStatus.INV_PENDING) {
                    inviteDetailsLiveData.postValue(Pair(app.getString(R.string.item_collab_cancel_title, collaboratorType?.label), app.getString(R.string.item_collab_cancel_text, collaboratorType?.label)))

                } else {
                    inviteDetailsLiveData.postValue(Pair(app.getString(R.string.item_collab_remove_title, collaboratorType?.label), app.getString(R.string.item_collab_remove_text)))
                }
                invitationId = bundle.getExtra(DeleteCollaboratorActivity.getCollaboratorIdKey()) as Long
            }
        }catch (e: Exception){
            // Uses the loan's product name in the title of the quit-loan confirmation.
            inviteDetailsLiveData.postValue(Pair(app.getString(R.string.delete_loan_title, fetchLoan().product.name), app.getString(R.string.delete_loan_text)))
        }
    }

    @SuppressLint("DefaultLocale")
    fun getTrackerMessage(): String{
        // Null when there is no role extra, so this is only usable in the invitation branches
        // below.
        val capitalizedRole = collaboratorType?.role?.toLowerCase(Locale.getDefault())?.capitalize()
        return when {
            !hasInvitation() -> app.getString(R.string.tracker_collab_quits_loan)
            invitationStatus == InvitationStatus.INV_PENDING -> app.getString(R.string.tracker_buyer_delete_invite, capitalizedRole)
            else -> app.getString(R.string.tracker_buyer_delete_collab, capitalizedRole)
        }

    }

    fun getInviteDetailsLiveData(): LiveData<Pair<String, String>>{
        return inviteDetailsLiveData
    }

    /**
     * True only after loadArguments has set invitationStatus.
     */
    fun hasInvitation(): Boolean {
        return ::invitationStatus.isInitialized
    }

    override fun onLoanChanged() {
        // do nothing
    }

    companion object {
        private val TAG = DeleteCollaboratorViewModel::class.java.simpleName
    }

}
