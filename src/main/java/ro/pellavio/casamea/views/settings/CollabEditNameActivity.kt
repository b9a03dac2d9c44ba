/*
 * Shows a form for a collaborator's first and last name, used both from settings and during
 * onboarding, with the mode taken from the FROM_SETTINGS intent extra. onCreate sets up the action
 * bar, asks the view model for fresh personal data, and fills the fields from the observed result.
 * The save button validates both fields and then branches on the mode. From settings it saves
 * through the view model and finishes with RESULT_OK once nameSaved emits. During onboarding it
 * copies the names into the view model's user and opens the phone screen. The shownExitPopup flag,
 * shared by configureActionBar, onBackPressed and onResume, decides whether a back press closes
 * the screen at once.
 */
package ro.pellavio.casamea.views.settings

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.viewmodel.EditPersonalDataViewModel
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class CollabEditNameActivity : BaseNotificationActivity<EditPersonalDataViewModel>() {

    /**
     * When true, the next back press finishes the activity instead of showing the exit toast.
     */
    private var shownExitPopup = false
    /**
     * Lazy, so the intent is read on first use rather than at construction; a missing extra gives
     * false, which selects onboarding mode.
     */
    private val fromSettings by lazy { intent.getBooleanExtra(CollabProfileActivity.FROM_SETTINGS, false) }

    private val trackerName: Int
        get() = R.string.tracker_collab_set_name

    override fun getTitleRes() = trackerName

    private val layoutRes: Int
        get() = R.layout.activity_settings_edit_name

    override fun getCount() = layoutRes

    /**
     * Each access asks ViewModelProvider, which returns the same activity-scoped instance every
     * time rather than creating a new one.
     */
    private val personalDataViewModel: EditPersonalDataViewModel
        get() = ViewModelProvider(this).get(EditPersonalDataViewModel::class.java)

    override fun getData() = personalDataViewModel

    private fun addNameTextWatchers() {
        val watcher = object : TextWatcher {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                // This only ever turns the button on, once both fields hold text; the empty checks
                // in validateNameFields still run on click.
                if (!findViewById<TextInputEditText>(ViewIds.lastName).text.isNullOrEmpty() &&
                    !findViewById<TextInputEditText>(ViewIds.firstName).text.isNullOrEmpty()) {
                    findViewById<QButton>(ViewIds.saveName).isEnabled = true
                    findViewById<QButton>(ViewIds.saveName).setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorAccent))
                }
            }

            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(text: Editable) {}
        }
        // The same watcher is attached to both fields, so editing either one rechecks both.
        findViewById<TextInputEditText>(ViewIds.firstName).addTextChangedListener(watcher)
        findViewById<TextInputEditText>(ViewIds.lastName).addTextChangedListener(watcher)
    }

    // Returns true when either name field has an error.
    private fun validateNameFields(): Boolean {
        var isError = false
        // Errors are cleared first so messages from an earlier attempt do not linger after the
        // input is corrected.
        findViewById<TextInputLayout>(ViewIds.lastNameWrapper).error = ""
        findViewById<TextInputLayout>(ViewIds.firstNameWrapper).error = ""
        val lastName = findViewById<TextInputEditText>(ViewIds.lastName).text
        if (lastName.isNullOrEmpty()) {
            findViewById<TextInputLayout>(ViewIds.lastNameWrapper).error = resources.getString(R.string.form_label_last_name_error)
            isError = true
        } else if (lastName.any { !isAllowedNameChar(it) }) {
            findViewById<TextInputLayout>(ViewIds.lastNameWrapper).error = resources.getString(R.string.form_label_name_characters_error)
            isError = true
        }
        // The last-name result is already recorded in the error text, so both wrappers can show
        // errors at once; returning true here gives the same result as setting isError.
        if (findViewById<TextInputEditText>(ViewIds.firstName).text.isNullOrEmpty()) {
            findViewById<TextInputLayout>(ViewIds.firstNameWrapper).error = resources.getString(R.string.form_label_first_name_error)
            return true
        } else if (findViewById<TextInputEditText>(ViewIds.firstName).text?.any { !isAllowedNameChar(it) } == true) {
            findViewById<TextInputLayout>(ViewIds.firstNameWrapper).error = resources.getString(R.string.form_label_name_characters_error)
            return true
        }
        return isError
    }

    private fun setSaveButtonDisabled() {
        findViewById<QButton>(ViewIds.saveName).isEnabled = false
        findViewById<QButton>(ViewIds.saveName).setBackgroundColor(ContextCompat.getColor(this, R.color.disabledColor))
    }

    private fun setSaveButtonEnabled() {
        findViewById<QButton>(ViewIds.saveName).isEnabled = true
        findViewById<QButton>(ViewIds.saveName).setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
    }

    private fun observeProfile() {
        // A refresh is requested, and the observer fills the fields each time the LiveData emits.
        data.refreshPersonalData()
        data.getPersonalData().observe(this) {
            try {
                findViewById<TextInputEditText>(ViewIds.lastName).setText(it.lastName)
                findViewById<TextInputEditText>(ViewIds.firstName).setText(it.firstName)
                // In settings mode the button is enabled even if a stored name is empty, leaving
                // the click-time validation to catch it.
                if (fromSettings) {
                    findViewById<QButton>(ViewIds.saveName).text = getString(R.string.save)
                    setSaveButtonEnabled()
                } else {
                    findViewById<QButton>(ViewIds.saveName).text = getString(R.string.collab_onboarding_continue)
                    if (it.lastName.isNotEmpty() && it.firstName.isNotEmpty())
                        setSaveButtonEnabled() else setSaveButtonDisabled()
                }
            } catch (e: UninitializedPropertyAccessException) {
                findViewById<QButton>(ViewIds.saveName).text = getString(R.string.collab_onboarding_continue)
                setSaveButtonDisabled()
            }
        }
    }

    private fun isAllowedNameChar(char: Char): Boolean {
        // isLetter accepts Unicode letters, including diacritics such as 'ă' and 'ș'. Digits,
        // apostrophes and other punctuation besides hyphen, space and dot are rejected.
        return char.isLetter() || char == '-' || char == ' ' || char == '.'
    }

    private fun configureActionBar() {
        if (fromSettings) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)
            // Arming the flag here makes the first back press close a screen opened from settings.
            shownExitPopup = true
        }
    }

    override fun handleAuthEvent(event: UiState?) {
        // The base class handles the event first, and an error dialog for EDIT_PERSONAL_DATA is
        // added only for ActionError.
        super.handleAuthEvent(event)
        if (event is UiState.ActionError) {
            showDialog(BaseNotificationActivity.DialogType.ERROR, ActionType.EDIT_PERSONAL_DATA, event.message)
        }
    }

    /**
     * The first back press only shows a toast and arms the flag, and the second one closes the
     * screen. Every onResume resets the flag (to set, when opened from settings).
     */
    override fun onBackPressed() {
        if (shownExitPopup) finish()
        else {
            Toast.makeText(this, getString(R.string.popup_exit_app), Toast.LENGTH_SHORT).show()
            shownExitPopup = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        data.handleIntent(intent)

        configureActionBar()
        observeProfile()
        addNameTextWatchers()

        findViewById<QButton>(ViewIds.saveName).setOnClickListener {
            // validateNameFields returns true on error, so the negation means both fields passed.
            if (!validateNameFields()) {
                if (fromSettings) {
                    showLoadingDialog()
                    // Values are trimmed before saving, so " Ana " is sent as "Ana".
                    val firstName = findViewById<TextInputEditText>(ViewIds.firstName).text.toString().trim()
                    val lastName = findViewById<TextInputEditText>(ViewIds.lastName).text.toString().trim()
                    data.saveName(firstName, lastName)
                } else {
                    // In onboarding nothing is saved yet; the names stay in the view model's user
                    // for the following screens.
                    data.user.firstName = findViewById<TextInputEditText>(ViewIds.firstName).text.toString().trim()
                    data.user.lastName = findViewById<TextInputEditText>(ViewIds.lastName).text.toString().trim()
                    val intent = Intent(this, CollabEditPhoneActivity::class.java)
                    startActivity(intent)
                }
            }
        }

        // The loading dialog is dismissed in both modes, but only settings mode returns RESULT_OK
        // with an empty intent and closes.
        data.nameSaved.observe(this) {
            dismissLoadingDialog()
            if (fromSettings) {
                val intent = Intent()
                setResult(android.app.Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow closes the screen directly, whatever the state of shownExitPopup.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // From settings one back press closes the screen; otherwise a fresh visit needs two again.
        shownExitPopup = fromSettings
    }

    companion object {
        private val TAG = CollabEditNameActivity::class.java.simpleName
    }
}
