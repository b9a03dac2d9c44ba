/*
 * Hosts the screen that edits either a collaborator invitation or a property, and hands the saved
 * object back to its caller. onCreate injects the BundleWrapper and passes the property and
 * invitation extras to EditCollabViewModel. The view model's LiveData then chooses the fragment
 * and the title. When a save LiveData fires, the saved object is wrapped into a parcelable result
 * extra, the result is set to RESULT_OK and the activity finishes, so callers launch it with
 * startActivityForResult and one of the request codes in the companion.
 */
package ro.pellavio.casamea.views.collaborators

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.collaborator.viewmodel.EditCollabViewModel
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.models.PropertyDetails
import ro.pellavio.casamea.utils.replaceFragment
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class EditCollabDataActivity : BaseNotificationActivity<EditCollabViewModel>() {

    /**
     * Set by the injection in onCreate; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var proxyParcel: BundleWrapper

    override fun getCount(): Int = R.layout.activity_generic
    override fun getTitleRes(): Int = -1
    override fun getData(): EditCollabViewModel =
        ViewModelProvider(this).get(EditCollabViewModel::class.java)

    companion object {
        // Request codes that callers pass to startActivityForResult and compare in
        // onActivityResult: 811 for an invited collaborator, 801 for an updated property.
        private const val COLLABORATOR_INVITED = 811
        private const val PROPERTY_UPDATED = 801

        private const val COLLABORATOR_TYPE = "collaborator_type"
        private const val INVITATION = "invitation"
        private const val PROPERTY = "property"

        fun getInvitedRequestCode(): Int = COLLABORATOR_INVITED
        fun getUpdatedRequestCode(): Int = PROPERTY_UPDATED

        fun getCollaboratorTypeKey(): String = COLLABORATOR_TYPE
        fun getInvitationKey(): String = INVITATION
        fun getPropertyKey(): String = PROPERTY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before proxyParcel is read for initialize below; the injector is built from
        // this activity's launching intent.
        App.graph.createDashboardListInjector(IntentExtrasProvider(intent)).inject(this)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // An invitation edit hides the loading dialog and shows AddCollaboratorFragment in
        // R.id.content; a property edit, below, shows AddAddressFragment instead.
        getData().getEditInvitationLiveData().observe(this, {
            dismissLoadingDialog()
            replaceFragment(R.id.content, AddCollaboratorFragment())
        })

        getData().getEditPropertyLiveData().observe(this, {
            replaceFragment(R.id.content, AddAddressFragment())
        })

        getData().getTitleLiveData().observe(this, {
            supportActionBar?.title = it
        })

        // The property and invitation extras are both read from the launching intent and handed to
        // the view model in one call.
        getData().initialize(
            proxyParcel.getExtra<PropertyDetails>(PROPERTY),
            proxyParcel.getExtra<Invitation>(INVITATION)
        )

        getData().getInviteSavedLiveData().observe(this, { invitation ->
            dismissLoadingDialog()
            val result = Intent()
            // Keyed with ViewCollaboratorActivity's invitation key because that screen hands the
            // returned intent to loadInvitation.
            result.putExtra(ViewCollaboratorActivity.getInvitationKey(), BundleWrapper(null).toParcelable(invitation))
            setResult(Activity.RESULT_OK, result)
            finish()
        })

        getData().getPropertySavedLiveData().observe(this, {
            dismissLoadingDialog()
            val result = Intent()
            // The saved property goes back under this activity's own property key, not under the
            // key used for the invitation result above.
            result.putExtra(getPropertyKey(), BundleWrapper(null).toParcelable(it))
            setResult(Activity.RESULT_OK, result)
            finish()
        })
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
