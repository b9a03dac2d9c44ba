/*
 * Shows the dashboard for one loan inside a DashboardFragment and decides where the user goes when
 * they leave this screen. onCreate selects the loan from the intent in MainViewModel and only then
 * attaches the fragment. The delete menu action starts DeleteCollaboratorActivity for a result. A
 * confirmed delete closes this screen: as task root it reopens MainActivity with the deleted-loan
 * flag, otherwise it returns RESULT_OK to its caller.
 */
package ro.pellavio.casamea.views.collaborators

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import androidx.lifecycle.ViewModelProvider
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.replaceFragment
import ro.pellavio.casamea.viewmodel.MainViewModel
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.base.BaseNotificationActivity
import ro.pellavio.casamea.views.dashboard.DashboardFragment

class CollabDashboardActivity : BaseNotificationActivity<MainViewModel>() {

    companion object {
        private val TAG = CollabDashboardActivity::class.java.simpleName

        /**
         * Intent extra read in onCreate. Other screens get it through getLoanIdKey, so the key
         * string lives in one place.
         */
        private var LOAN_ID = "loan_id"

        fun getLoanIdKey(): String {
            return LOAN_ID
        }
    }

    override fun getTitleRes(): Int {
        return -1
    }

    /**
     * Returns a layout resource id, whatever the method name suggests.
     */
    override fun getCount(): Int {
        return R.layout.activity_collab_dashboard
    }

    override fun getData(): MainViewModel
            = ViewModelProvider(this).get(MainViewModel::class.java)

    /**
     * Every event reaches the base handler first. Only ActionError adds an error dialog here.
     */
    override fun handleAuthEvent(event: UiState?) {
        super.handleAuthEvent(event)
        if (event is UiState.ActionError) {
            showDialog(DialogType.ERROR, event.actionType, event.message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed delete, meaning RESULT_OK under DeleteCollaboratorActivity's request
        // code, closes the dashboard. A cancel leaves it open.
        if (requestCode == DeleteCollaboratorActivity.getDeleteRequestCode() && resultCode == Activity.RESULT_OK) {
            // As task root there is no caller to return a result to, so MainActivity is started
            // with the deleted-loan flag instead.
            if (isTaskRoot) {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra(MainActivity.getDeletedLoanKey(), true)
                startActivity(intent)
                finish()
            } else {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        if (isTaskRoot) {
            // The selection is cleared only on this task-root path, before MainActivity is
            // reopened. A plain finish leaves the activity below to resume as it was.
            viewModel.selectedLoanLiveData.postValue(null)
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)

        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // selectLoan runs only when the extra is present; without it the view model's current
        // selection is left as is.
        if (intent.hasExtra(LOAN_ID)) {
            viewModel.selectLoan(intent.getLongExtra(LOAN_ID, -1))
        }

        val fragment = DashboardFragment()
        // The fragment receives the same intent extras, loan id included.
        replaceFragment(this, R.id.content, fragment, intent.extras, DashboardFragment.getTag())
    }

    /**
     * setOptionalIconsVisible is a restricted AppCompat API, hence the suppression. The type check
     * limits the call to MenuBuilder menus.
     */
    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_loan_details, menu)
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up and back share the same task-root routing.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_delete_loan -> {
                // The reply arrives in onActivityResult under this request code.
                val intent = Intent(this, DeleteCollaboratorActivity::class.java)
                startActivityForResult(intent, DeleteCollaboratorActivity.getDeleteRequestCode())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
