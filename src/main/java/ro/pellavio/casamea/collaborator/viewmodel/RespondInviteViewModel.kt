package ro.pellavio.casamea.collaborator.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.p
import k.g0
import n.b
import n.d_2
import n.r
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

    private val invitationLiveData = p<Invitation>()

    private val inviteResponseLiveData = SingleLiveEvent<Boolean>()

    override fun onLoanChanged() {
        // nop
    }

    init {
        App.getGraph().inject(this)
    }

    private fun showResponseError(accept: Boolean) {
        mutableErrorLiveData.i(UiState.ActionError(getErrorTitle(accept), ActionType.GENERIC_ERROR))
    }

    /**
     * The id is forced non-null, so an invitation without one throws here.
     */
    private fun respondToInvite(accept: Boolean) {
        repository.respondToInvitation(
            invitation.loanId,
            invitation.id!!,
            accept
        ).d0(object : d_2<g0> {
            override fun a(call: b<g0>, response: r<g0>) {
                if (response.e()) {
                    // The emitted value is the accept flag itself, so one event tells accept from
                    // decline.
                    inviteResponseLiveData.i(accept)
                } else {
                    // HTTP failures and thrown errors both end in the same fallback, titled by the
                    // action taken.
                    handleHttpError(response.b(), response.d()) {
                        showResponseError(accept)
                    }
                }
            }

            override fun b(call: b<g0>, t: Throwable) {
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

    fun updateInvitation(invitation: Invitation) {
        this.invitation = invitation
        invitationLiveData.i(this.invitation)
    }

    fun getInvitationLiveData(): LiveData<Invitation> {
        return invitationLiveData
    }

    fun getInviteResponseLiveData(): LiveData<Boolean> = inviteResponseLiveData
}
