/*
 * Handles a received invitation being accepted or declined. `updateInvitation` must run before
 * `accept` or `decline`, because `invitation` is lateinit and its `id` is force-unwrapped. Both
 * actions go through `respondToInvite`, which enqueues an asynchronous Retrofit call. On success
 * it posts the accept flag, and on failure it posts an error whose title depends on that flag.
 */
package ro.pellavio.casamea.collaborator.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.result.SingleLiveEvent
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class RespondInviteViewModel : BaseViewModel() {

    lateinit var app: Application

    lateinit var invitation: Invitation

    private val invitationLiveData = MutableLiveData<Invitation>()

    private val inviteResponseLiveData = SingleLiveEvent<Boolean>()

    override fun onLoanChanged() {
        // nop
    }

    init {
        App.graph.inject(this)
    }

    /**
     * The error is posted as a generic action error, with only the title differing between accept
     * and decline.
     */
    private fun showResponseError(accept: Boolean) {
        getMutableErrorLiveData().postValue(UiState.ActionError(getErrorTitle(accept), ActionType.GENERIC_ERROR))
    }

    /**
     * Non-2xx responses go to `handleHttpException` with the status code and error body. Transport
     * failures go to `handleError`. Both receive `showResponseError` as the fallback block. On
     * success the posted value is the flag itself, so observers read true as accepted and false as
     * declined.
     */
    private fun respondToInvite(accept: Boolean) {
        repository.respondToInvitation(
            invitation.loanId,
            invitation.id!!,
            accept
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    inviteResponseLiveData.postValue(accept)
                } else {
                    handleHttpException(response.code(), response.errorBody()) {
                        showResponseError(accept)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                handleError(t) { showResponseError(accept) }
            }
        })
    }

    private fun getErrorTitle(accept: Boolean): String {
        return app.getString(if (accept) R.string.invite_accept_error_title else R.string.invite_decline_error_title)
    }

    fun accept() {
        respondToInvite(true)
    }

    fun decline() {
        respondToInvite(false)
    }

    /**
     * The invitation is stored for later responses and republished so the screen can redraw it.
     */
    fun updateInvitation(invitation: Invitation) {
        this.invitation = invitation
        invitationLiveData.postValue(this.invitation)
    }

    fun getInvitationLiveData(): LiveData<Invitation> {
        return invitationLiveData
    }

    fun getInviteResponseLiveData(): LiveData<Boolean> = inviteResponseLiveData
}
