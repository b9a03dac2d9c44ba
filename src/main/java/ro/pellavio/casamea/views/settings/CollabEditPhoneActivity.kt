/*
 * Lets a collaborator enter or change a phone number. onCreate loads personal data into the phone
 * field, the save button validates the trimmed text and passes it to the view model, and the
 * phoneSaved observer decides where to go next. When launched with the settings flag, a successful
 * save returns RESULT_OK to the caller and finishes. Otherwise it starts MainActivity and clears
 * the task. The shownExitPopup flag, shared by onBackPressed, onResume and configureHomeButton,
 * decides whether one or two back presses are needed to leave.
 */
package ro.pellavio.casamea.views.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.phoneRegex
import ro.pellavio.casamea.viewmodel.EditPersonalDataViewModel
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.base.BaseActivity
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class CollabEditPhoneActivity : BaseActivity<EditPersonalDataViewModel>() {

    /**
     * When false, the next back press only shows the exit toast; when true, the next back press
     * finishes the screen.
     */
    private var shownExitPopup: Boolean = false
    private val fromSettings: Boolean by lazy {
        intent.getBooleanExtra(CollabProfileActivity.FROM_SETTINGS, false)
    }

    companion object {
        private val TAG = CollabEditPhoneActivity::class.java.simpleName
    }

    // Returns true when a non-empty phone number does not match the expected format
    private fun validatePhone(): Boolean {
        val value = findViewById<TextInputEditText>(ViewIds.phone).text.toString().trim()
        // An empty field returns false before the wrapper's error is touched, so the click handler
        // treats it as valid and saves the empty string.
        if (value.isEmpty()) return false
        val phoneMatch = phoneRegex().matchEntire(value)
        val isError = phoneMatch == null
        val phoneWrapper = findViewById<TextInputLayout>(ViewIds.phoneWrapper)
        // The error is cleared with an empty string on a match, so an earlier message does not
        // stay visible after the number is corrected.
        phoneWrapper.error = if (isError) resources.getString(R.string.form_label_phone_error) else ""

        return isError
    }

    private val titleResId: Int
        get() = R.string.tracker_collab_set_phone

    override fun getTitleRes() = titleResId

    override fun getCount(): Int = R.layout.activity_settings_edit_phone

    /**
     * ViewModelProvider scopes the view model to this activity, so the same instance survives
     * configuration changes.
     */
    override fun getData() = ViewModelProvider(this).get(EditPersonalDataViewModel::class.java)

    private fun configureHomeButton() {
        // Only a settings launch shows the Up arrow and arms single-press back.
        if (fromSettings) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)
            shownExitPopup = true
        }
    }

    override fun handleAuthEvent(state: UiState?) {
        // The base handling runs first; an ActionError then also shows an error dialog carrying
        // the state's message.
        super.handleAuthEvent(state)
        when (state) {
            is UiState.ActionError -> {
                showDialog(
                    BaseNotificationActivity.DialogType.ERROR,
                    ActionType.EDIT_PERSONAL_DATA,
                    state.message
                )
            }
            else -> Unit
        }

    }

    override fun onBackPressed() {
        // Outside settings, the first press only warns with a toast and arms the flag; a second
        // press finishes.
        if (shownExitPopup) {
            finish()
        } else {
            Toast.makeText(this, getString(R.string.popup_exit_app), Toast.LENGTH_SHORT).show()
            shownExitPopup = true
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        // The view model receives the launch intent before personal data is refreshed or observed.
        data.handleIntent(this.intent)
        configureHomeButton()
        data.refreshPersonalData()
        data.getPersonalData().observe(this, Observer{
            try {
                // Each emission of personal data overwrites the phone field with the stored value.
                findViewById<TextInputEditText>(ViewIds.phone).setText(it.phone)
            } catch (npe: NullPointerException){

            }
        })
        findViewById<QButton>(ViewIds.savePhone).setOnClickListener {
            // validatePhone returns true on error, so saving proceeds only when it reports none.
            if (!validatePhone()) {
                showLoadingDialog()
                val value = findViewById<TextInputEditText>(ViewIds.phone).text.toString().trim()
                data.savePhone(value)
            }
        }
        data.phoneSaved.observe(this, Observer {
            // Closes the loading dialog opened by the click handler once the save result arrives.
            dismissLoadingDialog()
            if (fromSettings) {
                val returnIntent = Intent()
                // RESULT_OK reaches CollabProfileActivity's onActivityResult, which shows a
                // snackbar and rebinds the profile.
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            } else {
                // Outside settings, MainActivity is started with the notification extras and the
                // name-updated flag, and finishAffinity removes this activity and those below it
                // in the task.
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtras(data.intentWithNotification)
                intent.putExtra(MainActivity.getNameUpdatedKey(), true)
                startActivity(intent)
                finishAffinity()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume: from settings one back press closes the screen; otherwise the exit
        // toast is needed again.
        shownExitPopup = fromSettings
    }
}
