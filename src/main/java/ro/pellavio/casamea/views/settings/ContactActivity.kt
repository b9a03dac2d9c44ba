/*
 * Shows the contact screen with one button that opens an email compose intent through
 * openSendEmailIntent. The tracking title differs for collaborators. Error states show a generic
 * error dialog after the base handling, and Up closes the screen.
 */
package ro.pellavio.casamea.views.settings

import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.utils.openSendEmailIntent
import ro.pellavio.casamea.viewmodel.ContactViewModel
import ro.pellavio.casamea.views.base.BaseActivity
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class ContactActivity : BaseActivity<ContactViewModel>() {

    companion object {
        private val TAG = ContactActivity::class.java.simpleName
    }

    private val titleResId: Int
        get() = if (isCollab()) R.string.tracker_contact_collab else R.string.tracker_contact

    override fun getTitleRes() = titleResId

    override fun getCount(): Int = R.layout.activity_contact

    override fun getData() = ViewModelProvider(this).get(ContactViewModel::class.java)

    override fun handleAuthEvent(state: UiState?) {
        super.handleAuthEvent(state)
        when (state) {
            is UiState.ActionError -> {
                showDialog(
                    BaseNotificationActivity.DialogType.ERROR,
                    ActionType.GENERIC_ERROR
                )
            }
            else -> Unit
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true);
        // The visible action bar title is set directly, separately from the title resource
        // returned for tracking.
        supportActionBar?.title = getString(R.string.tc_contact)
        findViewById<QButton>(ViewIds.sendEmailBtn).setOnClickListener { this.openSendEmailIntent() }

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
}
