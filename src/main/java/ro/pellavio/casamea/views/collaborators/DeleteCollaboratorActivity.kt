/*
 * Confirms and sends the deletion of a collaborator, then reports the outcome to the screen that
 * started it. onCreate hands the intent to DeleteCollaboratorViewModel.loadArguments. The
 * invite-details LiveData fills the texts and action-bar title and tracks the screen. The button
 * shows a loading dialog, logs an event and calls deleteCollaborator. The delete-sent LiveData
 * then finishes with RESULT_OK, adding the invitation status when there is one.
 */
package ro.pellavio.casamea.views.collaborators

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import kotlinx.android.synthetic.main.activity_collab_delete_collab.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.collaborator.viewmodel.DeleteCollaboratorViewModel
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.getHtml
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.utils.trackEvent
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class DeleteCollaboratorActivity : BaseNotificationActivity<DeleteCollaboratorViewModel>() {

    companion object {
        private val TAG = DeleteCollaboratorActivity::class.java.simpleName

        private var COLLABORATOR_ID = "collaborator_id"
        private var INVITATION_STATUS = "invitation_status"

        /**
         * Request code that CollabDashboardActivity starts this screen with and matches in
         * onActivityResult.
         */
        private var DELETE: Int = 821

        fun getCollaboratorIdKey(): String {
            return COLLABORATOR_ID
        }

        fun getInvitationStatusKey(): String {
            return INVITATION_STATUS
        }

        fun getDeleteRequestCode(): Int {
            return DELETE
        }
    }

    override fun handleAuthEvent(event: UiState?) {
        super.handleAuthEvent(event)
        if (event is UiState.ActionError) {
            showDialog(DialogType.ERROR, event.actionType, event.message)
        }
    }

    override fun getTitleRes(): Int {
        return -1
    }

    override fun getCount(): Int {
        return R.layout.activity_collab_delete_collab
    }

    override fun getData(): DeleteCollaboratorViewModel
            = ViewModelProvider(this)[DeleteCollaboratorViewModel::class.java]

    /**
     * The screen name comes from the view model, so it is tracked only after the invite details
     * have loaded.
     */
    fun trackCurrentScreen() {
        analytics.setScreen(this, viewModel.getTrackerMessage())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The view model reads its arguments from the intent before any of its LiveData is
        // observed here.
        viewModel.loadArguments(intent)

        viewModel.getInviteDetailsLiveData().observe(this, Observer<Pair<String, String>> {
            // The first value of the pair is the title and the second the description. Both are
            // rendered as HTML.
            val (title, description) = it
            deleteCollabTitle.text = title.getHtml()
            deleteCollabText.text = description.getHtml()

            // One string serves as both the action-bar title and the button label.
            val buttonText = viewModel.getButtonText()
            supportActionBar?.title = buttonText
            deleteInvite.text = buttonText
            trackCurrentScreen()
        })

        // Any emission finishes the screen; the Boolean value itself is not read.
        viewModel.getDeleteSentLiveData().observe(this, Observer<Boolean> {
            dismissLoadingDialog()
            val intent = Intent()
            // The status is attached only when the view model reports an invitation. Otherwise the
            // result intent carries no extras.
            if (viewModel.hasInvitation()) {
                // The status is wrapped as a Parcelable under the invitation-status key, so the
                // caller can read it from the result data.
                val bundleWrapper = BundleWrapper(null)
                intent.putExtra(getInvitationStatusKey(),
                        bundleWrapper.toParcelable(viewModel.invitationStatus))
            }
            // RESULT_OK is the value CollabDashboardActivity checks before closing itself.
            setResult(Activity.RESULT_OK, intent)
            finish()
        })

        deleteInvite.setOnClickListener({
            // The loading dialog stays up until the delete-sent observer dismisses it.
            showLoadingDialog()
            analytics.trackEvent(this,
                    viewModel.getCategoryRes(),
                    viewModel.getActionLabelRes(),
                    viewModel.getRoleLabel())

            viewModel.deleteCollaborator()
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up behaves like back; every other item goes to the base class.
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
