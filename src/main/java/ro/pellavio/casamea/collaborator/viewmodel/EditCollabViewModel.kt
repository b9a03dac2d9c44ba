/*
 * Drives a screen that either edits a saved property address on its own or, when an invitation is
 * given, collects property details before inviting a collaborator. Set `app` and call `initialize`
 * first, because `initialize`, `getContinueLabel` and both error paths read it. With no
 * invitation, `saveProperty` persists the address through the repository and posts the result to
 * `propertySavedLiveData`. With an invitation, `saveProperty` only keeps the address and moves to
 * the invitation step, and `sendInvite` then sends it along with the invite. Each failure posts an
 * `ActionError` tagged with its action type.
 */
package ro.pellavio.casamea.collaborator.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.api.request.InvitationRequest
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.models.PropertyDetails
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.applySchedulers
import ro.pellavio.casamea.result.SingleLiveEvent
import ro.pellavio.casamea.viewmodel2.BaseViewModel

class EditCollabViewModel : BaseViewModel() {

    lateinit var app: Application

    var invitation: Invitation? = null
        private set

    var property: PropertyDetails? = null
        private set

    private var editPropertyLiveData = SingleLiveEvent<Boolean>()

    private var editInvitationLiveData = SingleLiveEvent<Boolean>()

    private var titleLiveData = MutableLiveData<String>()

    private val inviteSavedLiveData = MutableLiveData<Invitation>()

    private val propertyLiveData = MutableLiveData<PropertyDetails>()

    private val propertySavedLiveData = MutableLiveData<PropertyDetails>()

    override fun onLoanChanged() {
        // nop
    }

    init {
        App.graph.inject(this)
    }

    fun getEditInvitationLiveData(): LiveData<Boolean> = editInvitationLiveData

    fun getEditPropertyLiveData(): LiveData<Boolean> = editPropertyLiveData

    fun getTitleLiveData(): LiveData<String> = titleLiveData

    fun getInviteSavedLiveData(): LiveData<Invitation> = inviteSavedLiveData

    fun getPropertyLiveData(): LiveData<PropertyDetails> = propertyLiveData

    fun getPropertySavedLiveData(): LiveData<PropertyDetails> = propertySavedLiveData

    /**
     * When there is no invitation, saving is the last step, so the label is "save". Otherwise
     * saving leads on to the invitation step, so the label is "continue".
     */
    fun getContinueLabel(): String {
        return app.getString(if (invitation == null) R.string.save else R.string.continueTxt)
    }

    /**
     * The invitation's own property details come before the standalone property. If neither is
     * set, null is posted.
     */
    fun loadPropertyDetails() {
        propertyLiveData.postValue(invitation?.propertyDetails ?: property)
    }

    /**
     * There are three cases. An invitation that already has property details opens the invitation
     * step directly. No invitation opens property editing under the saved-property title. An
     * invitation without details opens property editing first, but under the invite title built
     * from the role label.
     */
    fun initialize(property: PropertyDetails?, invitation: Invitation?) {
        this.property = property
        this.invitation = invitation

        if (invitation?.propertyDetails != null) {
            editInvitationLiveData.postValue(true)
            titleLiveData.postValue(app.getString(
                R.string.invite_collab,
                invitation.loanRole.label.toLowerCase()
            ))
        } else if (invitation == null) {
            titleLiveData.postValue(app.getString(R.string.saved_property_title))
            editPropertyLiveData.postValue(true)
        } else if (invitation.propertyDetails == null) {
            editPropertyLiveData.postValue(true)
            titleLiveData.postValue(app.getString(
                R.string.invite_collab,
                invitation.loanRole.label.toLowerCase()
            ))
        }
    }

    companion object {
        private val TAG = EditCollabViewModel::class.java.simpleName
    }

    @SuppressLint("CheckResult")
    fun sendInvite(inviteMessage: String, inviteEmail: String) {
        // A null invitation makes this a no-op, so invites are only sent in the invitation flow.
        invitation?.let {
            disposables.add(repository.sendInvitation(
                fetchLoan().id,
                InvitationRequest(
                    inviteMessage,
                    inviteEmail,
                    it.loanRole.role, property
                )
            )
                .applySchedulers()
                .subscribe(Consumer {
                    // The returned invitation's details are overwritten with the property from
                    // `saveProperty`, or with the invitation's original details if none was saved,
                    // so observers see the address that went with the invite.
                    it.propertyDetails = property ?: invitation?.propertyDetails
                    inviteSavedLiveData.postValue(it)
                },
                    Consumer {
                        handleError(it) {
                            Log.d(TAG, it.message ?: "unknown error")
                            getMutableErrorLiveData().postValue(
                                UiState.ActionError(
                                    app.getString(R.string.invitation_not_sent_popup_title),
                                    ActionType.COLLABORATOR
                                ))
                        }
                    })
            )
        }
    }

    @SuppressLint("CheckResult")
    fun saveProperty(address: String, city: String, residence: String) {
        // The property is replaced on every call. Later `sendInvite` and `loadPropertyDetails`
        // calls use this new value.
        property = PropertyDetails(address, city, residence)

        // The repository call uses `property!!`. This cannot fail, because the property was
        // assigned just above.
        if (invitation == null) {
            disposables.add(repository.updatePropertyDetails(
                fetchLoan().id,
                property!!).applySchedulers()
                .subscribe(
                    Consumer { propertySavedLiveData.postValue(it) },
                    Consumer {
                        handleError(it) {
                            Log.d(TAG, it.message ?: "unknown error")
                            getMutableErrorLiveData().postValue(
                                UiState.ActionError(
                                    app.getString(R.string.address_not_saved),
                                    ActionType.PROPERTY
                                ))
                        }
                    }
                ))
        } else {
            // Nothing is sent in the invitation case. The stored property is only transmitted by a
            // later `sendInvite`.
            editInvitationLiveData.postValue(true)
        }
    }
}
