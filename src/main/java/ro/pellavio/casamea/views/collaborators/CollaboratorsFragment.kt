/*
 * Fragment that shows the property's collaborators and invitations in a swipe-to-refresh list.
 * Every reload goes through retryLoading, which turns on the refresh spinner and asks the view
 * model for data. The collaborators LiveData then builds the adapter once and afterwards only
 * updates its items. Reloads are started by a swipe, by the first view creation, by a refresh
 * signal from the activity's shared MainViewModel, and by a successful return from
 * ViewCollaboratorActivity. Editing property details goes through EditCollabDataActivity; its
 * result changes the adapter in place instead of reloading.
 */
package ro.pellavio.casamea.views.collaborators

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_refresh_list.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.CollaboratorsListAdapter
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.models.PropertyDetails
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.viewmodel.MainViewModel
import ro.pellavio.casamea.collaborator.viewmodel.CollaboratorsViewModel
import ro.pellavio.casamea.views.base.BaseActivity
import ro.pellavio.casamea.views.base.BaseFragment

class CollaboratorsFragment : BaseFragment<CollaboratorsViewModel>(), CollaboratorsListAdapter.CollaboratorsListener {
    lateinit var adapter: CollaboratorsListAdapter
    /**
     * Scoped to the host activity, so the activity and its fragments share refresh signals; it is
     * set in onAttach, before any view callback reads it.
     */
    private lateinit var mainViewModelFromActivity: MainViewModel

    override fun getCount(): Int = R.layout.fragment_refresh_list

    /**
     * Scoped to this fragment, so the collaborator data lives only as long as the fragment does.
     */
    override fun getData(): CollaboratorsViewModel =
        ViewModelProvider(this).get(CollaboratorsViewModel::class.java)

    override fun onAboutCollabClicked() {}

    override fun editHouse(propertyDetails: PropertyDetails?) {
        val intent = Intent(activity, EditCollabDataActivity::class.java)
        val bundleWrapper = BundleWrapper(null)
        // BundleWrapper(null) is used only to turn the details into a Parcelable extra.
        intent.putExtra(EditCollabDataActivity.getPropertyKey(), bundleWrapper.toParcelable(propertyDetails))
        startActivityForResult(intent, EditCollabDataActivity.getUpdatedRequestCode())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == EditCollabDataActivity.getUpdatedRequestCode()) {
                val bundleWrapper = BundleWrapper(data?.extras)
                // The edited details come back in the result, so only that item is refreshed, with
                // no network reload.
                adapter.updateHouseDetails(bundleWrapper.getExtra(EditCollabDataActivity.getPropertyKey()) as PropertyDetails?)
                (activity as BaseActivity<*>).showInfoSnackbar(ActionType.PROPERTY)
            } else if (requestCode == ViewCollaboratorActivity.getUpdatedRequestCode()) {
                // Returning from the collaborator screen can change invitations, so the whole list
                // is fetched again.
                retryLoading()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // activity!! throws if the fragment is not attached, which cannot happen inside onAttach.
        mainViewModelFromActivity = ViewModelProvider(activity!!).get(MainViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onPrepareOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.info -> {
                startTutorial()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The activity's menu is shared by its screens, so this screen shows info and hides search
        // each time the menu is prepared.
        menu.findItem(R.id.info)?.isVisible = true
        menu.findItem(R.id.search)?.isVisible = false
    }

    override fun handleState(state: UiState?) {
        super.handleState(state)
        // Any state change stops the spinner, so errors do not leave it running; the activity then
        // handles auth and error states.
        swipeContainer.isRefreshing = false
        (activity as BaseActivity<*>).handleAuthEvent(state)
    }

    override fun hideLoading() {
        listView.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView.layoutManager = LinearLayoutManager(activity)
        activity?.title = getString(R.string.menu_collab)
        // Injection runs before analytics is read on the next line.
        App.graph.inject(this)
        analytics.setScreen(activity, R.string.tracker_collab_view_list)
        data.getShowTutorialLiveData().observe(viewLifecycleOwner, Observer {
            startTutorial()
        })
        // The view model decides whether to show the tutorial, and tells the observer registered
        // just above.
        data.showTutorialIfNeeded()
        data.getCollaboratorsLiveData().observe(viewLifecycleOwner, Observer {
            swipeContainer.isRefreshing = false
            setCollaborators(it)
        })
        // Observers use viewLifecycleOwner so they are removed when the view is destroyed but the
        // fragment stays.
        mainViewModelFromActivity.getRefreshDataLiveData().observe(viewLifecycleOwner, Observer {
            retryLoading()
        })
        swipeContainer.setOnRefreshListener {
            retryLoading()
        }

        // Loads the data the first time the view is created.
        retryLoading()
    }

    override fun retryLoading() {
        swipeContainer.isRefreshing = true
        data.loadCollaborators()
    }

    override fun onInvitationClicked(invitation: Invitation, propertyDetails: PropertyDetails?) {
        val intent = Intent(activity, ViewCollaboratorActivity::class.java)
        val bundleWrapper = BundleWrapper(null)
        intent.putExtra(ViewCollaboratorActivity.getPropertyDetailsKey(), bundleWrapper.toParcelable(propertyDetails))
        intent.putExtra(ViewCollaboratorActivity.getInvitationKey(), bundleWrapper.toParcelable(invitation))
        startActivityForResult(intent, ViewCollaboratorActivity.getUpdatedRequestCode())
    }

    private fun setCollaborators(collaborators: List<TypedValue>) {
        // The adapter is built only once; the loan's closed flag is read only at that point, so
        // later changes to it do not reach an adapter that already exists.
        if (!this::adapter.isInitialized) {
            adapter = CollaboratorsListAdapter(activity!!, ArrayList(collaborators), data.fetchLoan().isClosed())
            adapter.listener = this
            listView.adapter = adapter
        } else {
            adapter.updateItems(collaborators)
        }
        // Hides the error frame and shows the list whenever data arrives, including an empty list.
        errorFrame.visibility = View.GONE
        listView.visibility = View.VISIBLE
    }

    private fun startTutorial() {
        startActivity(Intent(activity, CollabTutorialActivity::class.java))
    }

    companion object {
        val TAG: String = CollaboratorsFragment::class.java.simpleName
    }
}
