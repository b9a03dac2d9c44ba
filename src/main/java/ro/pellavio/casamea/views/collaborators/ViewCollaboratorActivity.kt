/*
 * Lists the collaborators for one invitation and lets the user send an invite or remove a
 * collaborator, opening EditCollabDataActivity or DeleteCollaboratorActivity for a result.
 * ViewCollabViewModel is filled from the launching intent. It pushes the toolbar title and the
 * list through LiveData, and the activity renders the list in a RecyclerView through
 * CollaboratorsAdapter. Each matched RESULT_OK child result shows a snackbar and calls the view
 * model to reload, load or cancel. It also sets shouldRefresh, which makes Back return RESULT_OK
 * so the caller can refresh in turn.
 */
package ro.pellavio.casamea.views.collaborators

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.adapters.CollaboratorsAdapter
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.collaborator.viewmodel.ViewCollabViewModel
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.models.InvitationStatus
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.views.base.BaseNotificationActivity
import java.util.Locale

class ViewCollaboratorActivity : BaseNotificationActivity<ViewCollabViewModel>(),
    CollaboratorsAdapter.CollaboratorListener {

    override fun getCount(): Int = R.layout.fragment_refresh_list
    override fun getTitleRes(): Int = -1
    override fun getData(): ViewCollabViewModel =
        ViewModelProvider(this).get(ViewCollabViewModel::class.java)

    /**
     * Becomes true after any matched RESULT_OK child result and is never reset here; only
     * onBackPressed reads it.
     */
    private var shouldRefresh = false

    lateinit var adapter: CollaboratorsAdapter

    companion object {
        /**
         * Request code 701 and the extra keys for this screen; EditCollabDataActivity also puts
         * its saved invitation under this invitation key.
         */
        private const val UPDATED = 701
        private const val PROPERTY_DETAILS = "property_details"
        private const val INVITATION = "invitation"

        fun getUpdatedRequestCode(): Int = UPDATED
        fun getPropertyDetailsKey(): String = PROPERTY_DETAILS
        fun getInvitationKey(): String = INVITATION
    }

    /**
     * Creates the adapter for the first list, with a copy of the list in a new ArrayList, and
     * registers this activity as its listener; later lists go through updateItems. In both cases
     * the error frame is hidden and the list shown.
     */
    private fun showCollaborators(invitationList: List<TypedValue>) {
        if (!::adapter.isInitialized) {
            adapter = CollaboratorsAdapter(this, ArrayList(invitationList))
            adapter.listener = this
            findViewById<RecyclerView>(ViewIds.listView).adapter = adapter
        } else {
            adapter.updateItems(invitationList)
        }

        findViewById<FrameLayout>(ViewIds.errorFrame).visibility = View.GONE
        findViewById<RecyclerView>(ViewIds.listView).visibility = View.VISIBLE
    }

    @SuppressLint("DefaultLocale")
    private fun sendBuyerViewEvent() {
        val label = getString(
            R.string.tracker_buyer_view_collab,
            getData().invitation.loanRole.role!!.toLowerCase(Locale.getDefault()).capitalize()
        )
        getAnalytics().setScreen(this, label)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.backgroundColor
            )
        )
        findViewById<RecyclerView>(ViewIds.listView).apply {
            layoutManager = LinearLayoutManager(this@ViewCollaboratorActivity)
        }
        findViewById<RecyclerView>(ViewIds.listView).setPadding(
            0,
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.xxxxbig_margin)
        )

        getData().initFromIntent(intent)

        // Every title emission also sends the screen event, so the event is tracked once per title
        // update rather than once per onCreate.
        getData().getTitleLiveData().observe(this, {
            supportActionBar?.title = it
            sendBuyerViewEvent()
        })
        getData().getListLiveData().observe(this, {
            showCollaborators(it)
        })

        // Pull-to-refresh is switched off; list changes on this screen come from the view model
        // calls in onActivityResult.
        findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).isEnabled = false
    }

    /**
     * Sends the view model's invitation to EditCollabDataActivity under its invitation key; the
     * reply arrives in onActivityResult with request code 811.
     */
    override fun onInviteClicked(invitation: Invitation) {
        val intent = Intent(this, EditCollabDataActivity::class.java)
        intent.putExtra(EditCollabDataActivity.getInvitationKey(), BundleWrapper(null).toParcelable(getData().invitation))
        startActivityForResult(intent, EditCollabDataActivity.getInvitedRequestCode())
    }

    /**
     * One wrapper parcels the loan role, id and status; the role goes under
     * EditCollabDataActivity's collaborator type key, which DeleteCollaboratorActivity shares.
     */
    override fun onDeleteClicked(invitation: Invitation) {
        val intent = Intent(this, DeleteCollaboratorActivity::class.java)
        val wrapper = BundleWrapper(null)
        intent.putExtra(EditCollabDataActivity.getCollaboratorTypeKey(), wrapper.toParcelable(invitation.loanRole))
        intent.putExtra(DeleteCollaboratorActivity.getCollaboratorIdKey(), wrapper.toParcelable(invitation.id))
        intent.putExtra(DeleteCollaboratorActivity.getInvitationStatusKey(), wrapper.toParcelable(invitation.status))
        startActivityForResult(intent, DeleteCollaboratorActivity.getDeleteRequestCode())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Results that are not RESULT_OK, or that match none of the three request codes, are ignored
     * and leave shouldRefresh unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == EditCollabDataActivity.getUpdatedRequestCode()) {
                showInfoSnackbar(ActionType.PROPERTY)
                getData().reloadList()
                shouldRefresh = true
            } else if (requestCode == EditCollabDataActivity.getInvitedRequestCode()) {
                showInfoSnackbar(
                    ActionType.COLLABORATOR,
                    message = getString(
                        R.string.invitation_sent_popup_title_type,
                        getData().invitation.loanRole.label
                    )
                )
                // The returned intent, which may be null, is passed whole to the view model.
                getData().loadInvitation(data)
                shouldRefresh = true
            } else if (requestCode == DeleteCollaboratorActivity.getDeleteRequestCode()) {
                val bundle = BundleWrapper(data?.extras)
                // The status is read back from the delete result's extras: INV_PENDING picks the
                // cancelled message and any other status picks the removed message. Both paths
                // then call cancelInvitation.
                if (bundle.getExtra<InvitationStatus>(DeleteCollaboratorActivity.getInvitationStatusKey()) == InvitationStatus.INV_PENDING) {
                    showInfoSnackbar(
                        ActionType.CANCEL_COLLABORATOR,
                        message = getString(R.string.invitation_cancelled_popup_title)
                    )
                } else {
                    showInfoSnackbar(
                        ActionType.DELETE_COLLABORATOR,
                        message = getString(
                            R.string.invitation_removed_popup_title_type,
                            getData().invitation.loanRole.label
                        )
                    )
                }
                getData().cancelInvitation()
                shouldRefresh = true
            }
        }
    }

    /**
     * With no matched result this falls back to the default Back behaviour; otherwise RESULT_OK is
     * set before finishing, so the caller learns that something changed.
     */
    override fun onBackPressed() {
        if (shouldRefresh) {
            setResult(Activity.RESULT_OK)
            finish()
        } else super.onBackPressed()
    }
}
