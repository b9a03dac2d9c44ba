/*
 * Settings screen hosted in a BaseActivity. It hides the host's search and info menu items,
 * records the analytics screen and wires buttons to the profile, terms and contact screens. The
 * profile entry is made visible only for collaborators. It is started from the fragment for a
 * result, so a RESULT_OK from CollabProfileActivity lands in this onActivityResult and asks the
 * host's view model to refresh the menu.
 */
package ro.pellavio.casamea.views.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.viewmodel.SettingsViewModel
import ro.pellavio.casamea.views.base.BaseActivity
import ro.pellavio.casamea.views.base.BaseFragment
import ro.pellavio.casamea.views.start.TermsActivity

class SettingsFragment : BaseFragment<SettingsViewModel>() {

    companion object {
        val TAG = SettingsFragment::class.java.simpleName
    }

    override fun getCount(): Int = R.layout.fragment_settings

    override fun getData() = ViewModelProvider(this).get(SettingsViewModel::class.java)

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here.
        if (resultCode == Activity.RESULT_OK && requestCode == CollabProfileActivity.PERSONAL_DATA_UPDATED) {
            (activity as BaseActivity<*>).data.requestMenuRefresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onPrepareOptionsMenu is not invoked, and the host's search and info
        // items would stay visible.
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // findItem returns null when the menu lacks the item, and the safe call then skips it.
        menu.findItem(R.id.search)?.isVisible = false
        menu.findItem(R.id.info)?.isVisible = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        App.graph.inject(this)
        analytics.setScreen(
            activity,
            if (context!!.isCollab()) R.string.tracker_settings_collab else R.string.tracker_settings
        )
        if (activity != null) {
            activity!!.title = getString(R.string.menu_settings)
        }
        // Only collaborators get the profile entry; for others its visibility is left as the
        // layout sets it.
        if (context!!.isCollab()) {
            requireView().findViewById<ConstraintLayout>(ViewIds.profileBtn).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    val intent = Intent(activity, CollabProfileActivity::class.java)
                    // Calling the fragment's startActivityForResult routes the result to this
                    // fragment's onActivityResult.
                    this@SettingsFragment.startActivityForResult(intent, CollabProfileActivity.PERSONAL_DATA_UPDATED)
                }
            }
        }
        requireView().findViewById<ConstraintLayout>(ViewIds.termsBtn).setOnClickListener {
            val intent = Intent(activity, TermsActivity::class.java)
            // Terms are opened with the from-settings flag set to true.
            intent.putExtra(TermsActivity.getFromSettingsKey(), true)
            startActivity(intent)
        }
        requireView().findViewById<ConstraintLayout>(ViewIds.contactBtn).setOnClickListener {
            val intent = Intent(activity, ContactActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Both loading hooks are empty overrides; the shown code starts no load of its own.
     */
    override fun hideLoading() {

    }

    override fun retryLoading() {

    }
}
