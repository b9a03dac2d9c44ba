/*
 * Shows a received collaborator invitation over a blurred window and lets the user accept or
 * decline it. onCreate injects the BundleWrapper, hands the invitation extra to
 * RespondInviteViewModel, and binds the view model's invitation LiveData to the buyer name,
 * initials, date, property description and message. Either button shows a loading dialog, tracks
 * an analytics event and calls the view model. When the response LiveData fires, the activity
 * returns RESULT_OK with an accepted flag and finishes. Action errors are shown in an error
 * dialog.
 */
package ro.pellavio.casamea.views.collaborators

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.welmeren.qbutton.QButton
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.collaborator.viewmodel.RespondInviteViewModel
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.createTextDrawable
import ro.pellavio.casamea.utils.format
import ro.pellavio.casamea.utils.trackEvent
import ro.pellavio.casamea.views.base.BaseNotificationActivity
import java.util.Locale

class ViewInviteActivity : BaseNotificationActivity<RespondInviteViewModel>() {

    override fun getCount(): Int = R.layout.activity_view_invite
    override fun getTitleRes(): Int = R.string.tracker_collab_invitation
    override fun getData(): RespondInviteViewModel =
        ViewModelProvider(this).get(RespondInviteViewModel::class.java)

    /**
     * Injected in onCreate with an injector built from this activity's intent; it supplies the
     * invitation extra.
     */
    @Inject
    lateinit var proxyParcel: BundleWrapper

    companion object {
        /**
         * Extra keys: the caller passes the invitation under "invitation" and reads the boolean
         * result under "accepted".
         */
        private const val ACCEPTED = "accepted"
        private const val INVITATION = "invitation"

        fun getAcceptedKey(): String = ACCEPTED
        fun getInvitationKey(): String = INVITATION
    }

    @SuppressLint("DefaultLocale")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.createDashboardListInjector(IntentExtrasProvider(intent)).inject(this)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Blur the window content behind the invitation card.
        val radius = 0.1f
        // BlurView is set up on the content root, with the window background as its frame clear
        // drawable; auto update keeps the blur current as the content beneath it changes.
        window.decorView.findViewById<View>(android.R.id.content).apply {
            val windowBackground = window.decorView.background

            this@ViewInviteActivity.findViewById<BlurView>(ViewIds.blurView)
                .setupWith(this as ViewGroup)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(RenderScriptBlur(this@ViewInviteActivity))
                .setBlurRadius(radius)
                .setBlurAutoUpdate(true)
        }

        getData().getInvitationLiveData().observe(this, { invitation ->
            bindInvitation(invitation)
        })

        // The response flag is true for a declined invitation.
        getData().getInviteResponseLiveData().observe(this, { rejected ->
            Intent().apply {
                // Inverts the response: true puts accepted = false, and false puts accepted =
                // true.
                putExtra(getAcceptedKey(), !rejected)
                setResult(Activity.RESULT_OK, this)
            }
            finish()
        })

        // The invitation must be set before invitation is read below.
        val invitation: Invitation = proxyParcel.getExtra(ViewInviteActivity.getInvitationKey())
        getData().updateInvitation(invitation)

        // Computed once from the invitation just set and captured by both click listeners, so
        // "BUYER" is tracked as "Buyer"; the !! throws if role is null.
        val loweredTitleRole = getData().invitation.loanRole.role!!.toLowerCase(Locale.getDefault()).capitalize()
        // Accept and decline differ only in the tracked action and the view model call; the
        // outcome comes back through the response observer above.
        findViewById<QButton>(ViewIds.acceptInvite).setOnClickListener {
            showLoadingDialog()
            getAnalytics().trackEvent(this, R.string.tracker_cat_collab_invitation, R.string.tracker_action_collab_accept_invite, loweredTitleRole)
            getData().accept()
        }
        findViewById<QButton>(ViewIds.declineInvite).setOnClickListener {
            showLoadingDialog()
            getAnalytics().trackEvent(this, R.string.tracker_cat_collab_invitation, R.string.tracker_action_collab_decline_invite, loweredTitleRole)
            getData().decline()
        }
    }

    /**
     * Runs the base handling first; only ActionError states also open an error dialog with the
     * state's action type and message.
     */
    override fun handleAuthEvent(state: UiState?) {
        super.handleAuthEvent(state)
        if (state is UiState.ActionError) {
            showConfirmationDialog(BaseNotificationActivity.DialogType.ERROR, state.actionType, state.message)
        }
    }

    /**
     * Fills the card from the invitation. A null buyer leaves the name and picture as laid out,
     * and a null propertyDetails sets the description text to null.
     */
    private fun bindInvitation(invitation: Invitation) {
        invitation.buyer?.apply {
            findViewById<TextView>(ViewIds.clientName).text = getDisplayName()
            val firstLetters = getFirstLetters().orEmpty()

            findViewById<ImageView>(ViewIds.profileImage).setImageDrawable(
                createTextDrawable(
                    this@ViewInviteActivity,
                    firstLetters,
                    R.color.primaryText
                )
            )
            // Clears the image padding once the initials drawable replaces the picture.
            findViewById<ImageView>(ViewIds.profileImage).setPadding(0, 0, 0, 0)
        }
        findViewById<TextView>(ViewIds.invitationDate).text =
            format(invitation.invitationDate)

        findViewById<TextView>(ViewIds.description).text = invitation.propertyDetails?.let {
            // A missing residence becomes "" so the format string still gets all three arguments:
            // address, city and an empty third value.
            val optionalResidence = it.residence ?: ""
            getString(
                R.string.property_description,
                it.address,
                it.city,
                optionalResidence
            )
        }
        // A null or blank message hides the whole message block instead of showing empty text.
        if (invitation.message.isNullOrBlank())
            findViewById<ConstraintLayout>(ViewIds.messageLayout).visibility = View.GONE
        else findViewById<TextView>(ViewIds.messageText).text = invitation.message
    }

    /**
     * Routes the toolbar Up arrow through onBackPressed and reports the item as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
