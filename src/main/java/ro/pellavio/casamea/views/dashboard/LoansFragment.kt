/*
 * Shows a swipe-to-refresh list of loans and invitations from LoansViewModel. The list reloads on
 * view creation, on swipe, when the activity's MainViewModel signals a refresh, and after invite
 * or loan screens return OK. Loaded items pass through showLoans, which builds LoansListAdapter
 * once and afterwards only replaces its items. List clicks arrive through LoansListener callbacks
 * and open the invite, archived-loans or loan dashboard screens. Every UI state stops the refresh
 * spinner and goes to the host activity's auth handling.
 */
package ro.pellavio.casamea.views.dashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.adapters.LoansListAdapter
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.models.Applicant
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.models.PropertyDetails
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.viewmodel.LoansViewModel
import ro.pellavio.casamea.viewmodel.MainViewModel
import ro.pellavio.casamea.views.base.BaseActivity
import ro.pellavio.casamea.views.base.BaseFragment
import ro.pellavio.casamea.views.collaborators.CollabDashboardActivity
import ro.pellavio.casamea.views.collaborators.CollaboratorArchivedLoansActivity
import ro.pellavio.casamea.views.collaborators.DeleteCollaboratorActivity
import ro.pellavio.casamea.views.collaborators.ViewInviteActivity

class LoansFragment : BaseFragment<LoansViewModel>(),
    LoansListAdapter.LoansListener {

    companion object {
        /**
         * Must differ from DeleteCollaboratorActivity.getDeleteRequestCode(). Both are checked as
         * separate ifs, so equal codes would run both branches.
         */
        private var INVITATION_UPDATED = 701
        private val TAG = LoansFragment::class.java.simpleName

        fun getTag() = TAG
    }

    override fun getCount() = R.layout.fragment_refresh_list

    /**
     * Activity-scoped, so it is the same MainViewModel instance the host activity holds. It is set
     * in onAttach so it exists before onViewCreated observes it.
     */
    private lateinit var mainViewModelFromActivity: MainViewModel

    /**
     * Built on the first data arrival and kept after the view is destroyed, because the fragment
     * instance outlives its view.
     */
    lateinit var adapter: LoansListAdapter
    /**
     * lateinit: an invite click before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var proxyParcel: BundleWrapper

    override fun hideLoading() {
        requireView().findViewById<RecyclerView>(ViewIds.listView).visibility = View.GONE
    }

    /**
     * Turns the spinner on before reloading; the loans observer or handleState turns it off when
     * data or a state arrives.
     */
    override fun retryLoading() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).isRefreshing = true
        getData().reload()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainViewModelFromActivity =
            ViewModelProvider(activity!!).get(MainViewModel::class.java)
    }

    /**
     * Fragment-scoped, unlike mainViewModelFromActivity.
     */
    override fun getData(): LoansViewModel = ViewModelProvider(this).get(LoansViewModel::class.java)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The injector gets an IntentExtrasProvider built from null rather than from an intent.
        App.graph
            .createDashboardListInjector(IntentExtrasProvider(null))
            .inject(this)
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.info)?.isVisible = false
        menu.findItem(R.id.search)?.isVisible = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(ViewIds.listView).layoutManager =
            LinearLayoutManager(
                activity
            )

        activity?.title = getString(R.string.product_type_casa_mea)

        // Each emission stops the spinner and renders the list.
        getData().loans.observe(viewLifecycleOwner) {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).isRefreshing =
                false
            showLoans(it)
        }

        // A refresh signal from the activity reloads the list exactly as a swipe does.
        mainViewModelFromActivity.getRefreshDataLiveData().observe(viewLifecycleOwner) {
            retryLoading()
        }

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer)
            .setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
                retryLoading()
            })

        // The initial load runs every time the view is created.
        retryLoading()
    }

    private fun showLoans(loans: List<TypedValue>) {
        if (!this::adapter.isInitialized) {
            // ArrayList(loans) copies the list, so the adapter does not hold the same list
            // instance the LiveData emitted.
            adapter = LoansListAdapter(activity!!, ArrayList(loans))
            adapter.listener = this
            requireView().findViewById<RecyclerView>(ViewIds.listView).adapter = adapter
        } else {
            adapter.setItems(loans)
            // A view created again after the adapter was built gets it here.
            val list = requireView().findViewById<RecyclerView>(ViewIds.listView)
            if (list.adapter == null) list.adapter = adapter
        }

        // Any load, even an empty list, hides the error frame and shows the list.
        requireView().findViewById<View>(ViewIds.errorFrame).visibility = View.GONE
        requireView().findViewById<RecyclerView>(ViewIds.listView).visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        analytics.setScreen(activity, R.string.tracker_collab_dashboard)
    }

    override fun onInviteClick(invitation: Invitation) {
        val intent = Intent(activity, ViewInviteActivity::class.java)
        intent.putExtra(
            ViewInviteActivity.getInvitationKey(),
            proxyParcel.toParcelable(invitation)
        )
        // Starting the screen with INVITATION_UPDATED lets onActivityResult show the invite
        // snackbar and reload.
        startActivityForResult(intent, INVITATION_UPDATED)
    }

    override fun onSectionIconClick() {
        startActivity(Intent(activity, CollaboratorArchivedLoansActivity::class.java))
    }

    override fun onLoanClick(loanSummary: Applicant) {
        // Prepares the loan helper before the dashboard opens: property loading is turned off, a
        // loan is created for this id, and the address is set. A null property becomes a
        // PropertyDetails of three empty strings.
        getData().loanHelper.setLoadProperty(false)
        getData().loanHelper.createLoan(loanSummary.id)
        getData().loanHelper.updatePropertyAddress(loanSummary.property ?: PropertyDetails("", "", ""))
        // The delete request code means an OK result from the dashboard shows the loan-deleted
        // snackbar and reloads.
        startActivityForResult(
            Intent(activity, CollabDashboardActivity::class.java),
            DeleteCollaboratorActivity.getDeleteRequestCode()
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INVITATION_UPDATED) {
                (activity as BaseActivity<*>).showInfoSnackbar(ActionType.INVITE,
                                 data?.getBooleanExtra(
                                     ViewInviteActivity.getAcceptedKey(),
                                     false
                                 )
                )
                retryLoading()
            }
            if (requestCode == DeleteCollaboratorActivity.getDeleteRequestCode()) {
                (activity as BaseActivity<*>).showInfoSnackbar(ActionType.DELETE_LOAN)
                retryLoading()
            }
        }
    }

    /**
     * The cast requires the host to be a BaseActivity.
     */
    override fun handleState(state: UiState?) {
        super.handleState(state)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).isRefreshing = false

        (activity as BaseActivity<*>).handleAuthEvent(state)
    }
}
