/*
 * Shows the collaborator's name, email, initials avatar and phone, with buttons that open the name
 * and phone editors for a result. Both editors use the request code PERSONAL_DATA_UPDATED. A
 * RESULT_OK return shows a snackbar, sets profileUpdated and rebinds every field from data.user.
 * When the screen is closed by back or Up, profileUpdated decides whether RESULT_OK is passed back
 * to SettingsFragment, which then asks for a menu refresh.
 */
package ro.pellavio.casamea.views.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.createTextDrawable
import ro.pellavio.casamea.viewmodel.EditPersonalDataViewModel
import ro.pellavio.casamea.views.base.BaseActivity
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class CollabProfileActivity: BaseActivity<EditPersonalDataViewModel>() {

    /**
     * Stays true once any edit succeeds, so leaving still reports the change after several edits.
     */
    private var profileUpdated = false

    companion object {
        private val TAG = CollabProfileActivity::class.java.simpleName

        /**
         * Request code shared by the name editor, the phone editor and SettingsFragment's launch
         * of this screen; because both editors use it, a result cannot tell which field changed.
         */
        var PERSONAL_DATA_UPDATED = 851

        /**
         * Extra key that CollabEditPhoneActivity reads to finish with a result instead of
         * restarting MainActivity.
         */
        var FROM_SETTINGS = "from_settings"
    }

    private val titleResId: Int
        get() = R.string.tracker_collab_profile

    override fun getTitleRes() = titleResId

    override fun getCount(): Int = R.layout.activity_settings_profile

    override fun getData() = ViewModelProvider(this).get(EditPersonalDataViewModel::class.java)

    private fun bindProfile() {
        findViewById<TextView>(ViewIds.name).text = data.user.getFullName()
        findViewById<TextView>(ViewIds.email).text = data.user.email
        // The initials are drawn into a text drawable using the status_accepted color, then the
        // padding is zeroed so it fills the image view.
        data.user.getInitials().run {
            findViewById<ImageView>(ViewIds.profileImage).setImageDrawable(
                createTextDrawable(
                    this@CollabProfileActivity,
                    this,
                    R.color.status_accepted
                )
            )
        }
        findViewById<ImageView>(ViewIds.profileImage).setPadding(0,0,0,0)
        bindPhone()
    }

    private fun bindPhone() {
        // A null or empty phone shows the missing-phone label, a plus icon and a label dimmed to
        // 0.3 alpha; a set phone shows the number, the edit icon and full alpha.
        if (data.user.phone.isNullOrEmpty()) {
            findViewById<TextView>(ViewIds.phone).apply {
                text = getString(R.string.label_missing_phone)
                // Inside apply the receiver is the TextView, so the activity is named explicitly
                // to look up the edit button.
                this@CollabProfileActivity.findViewById<ImageButton>(ViewIds.editPhone).setImageDrawable(applicationContext.getDrawable(R.drawable.ic_plus))
                alpha = 0.3f
            }
        } else {
            findViewById<TextView>(ViewIds.phone).apply {
                text = data.user.phone
                this@CollabProfileActivity.findViewById<ImageButton>(ViewIds.editPhone).setImageDrawable(applicationContext.getDrawable(R.drawable.ic_edit))
                alpha = 1f
            }
        }
    }

    override fun handleAuthEvent(state: UiState?) {
        super.handleAuthEvent(state)
        when (state) {
            is UiState.ActionError -> {
                // Unlike the phone editor, errors here show a generic dialog without the state's
                // message.
                showDialog(
                    BaseNotificationActivity.DialogType.ERROR,
                    ActionType.GENERIC_ERROR
                )
            }
            else -> Unit
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK && requestCode == PERSONAL_DATA_UPDATED) {
            // The whole profile is rebound, since the shared request code does not say whether the
            // name or the phone changed.
            showInfoSnackbar(ActionType.EDIT_PERSONAL_DATA)
            profileUpdated = true
            bindProfile()
        }
    }

    override fun onBackPressed() {
        if (profileUpdated) {
            // The activity's own launch intent is returned as result data; SettingsFragment checks
            // only the result code.
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // Without edits no result is set, so the caller receives the default RESULT_CANCELED.
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true);
        supportActionBar?.title = getString(R.string.tc_profile)
        bindProfile()
        findViewById<ImageButton>(ViewIds.editName).setOnClickListener {
            val intent = Intent(this, CollabEditNameActivity::class.java)
            intent.putExtra(FROM_SETTINGS, true)
            startActivityForResult(intent, PERSONAL_DATA_UPDATED)
        }
        findViewById<ImageButton>(ViewIds.editPhone).setOnClickListener {
            val intent = Intent(this, CollabEditPhoneActivity::class.java)
            // FROM_SETTINGS makes the phone editor return RESULT_OK and finish instead of starting
            // MainActivity.
            intent.putExtra(FROM_SETTINGS, true)
            startActivityForResult(intent, PERSONAL_DATA_UPDATED)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up mirrors back, except that finish is called directly in both branches.
                if (profileUpdated) {
                    setResult(Activity.RESULT_OK, intent)
                }
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
