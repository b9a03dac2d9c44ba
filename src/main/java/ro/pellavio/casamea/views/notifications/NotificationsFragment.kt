/*
 * Shows notifications in a paged list with pull-to-refresh, backed by a fragment-scoped
 * NotificationsViewModel. retryLoading starts every load: it resets the scroll listener, empties
 * the adapter, zeroes the notification count held in the activity's MainViewModel and fetches the
 * first page. The scroll listener's onLoadMore then fetches more, passing the date of the last
 * item. Each emission stops the refresh spinner and goes to updateList, which builds the adapter
 * the first time and appends on later emissions. Item taps come back through the adapter's
 * Listener callbacks, and most of them are handed to the hosting BaseActivity.
 */
package ro.pellavio.casamea.views.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.adapters.NotificationsListAdapter
import ro.pellavio.casamea.helper.views.EndlessRecyclerOnScrollListener
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.models.inbox.NotificationAction
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.utils.logCollabEvent
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.viewmodel.MainViewModel
import ro.pellavio.casamea.viewmodel.notifications.NotificationsViewModel
import ro.pellavio.casamea.views.base.BaseActivity
import ro.pellavio.casamea.views.base.BaseFragment
import ro.pellavio.casamea.views.collaborators.CollaboratorArchivedLoansActivity

class NotificationsFragment : BaseFragment<NotificationsViewModel>(), NotificationsListAdapter.Listener {

    private val linearLayoutManager = LinearLayoutManager(activity)

    // Loads the next page, starting after the last item already in the list
    private val listener = object : EndlessRecyclerOnScrollListener(linearLayoutManager) {
        override fun onLoadMore(page: Int) {
            getData().fetchNotifications(adapter.getLastItemDate())
        }
    }
    private lateinit var mainViewModelFromActivity: MainViewModel

    companion object {
        val TAG = NotificationsFragment::class.java.simpleName
    }

    override fun getCount() = R.layout.fragment_refresh_list

    lateinit var adapter: NotificationsListAdapter

    override fun getData() = ViewModelProvider(this).get(NotificationsViewModel::class.java)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        App.graph.inject(this)
        // The activity is the owner here, so this is the same MainViewModel instance that the
        // activity and its other fragments get; resetPaging writes the notification count into it.
        mainViewModelFromActivity = ViewModelProvider(activity!!).get(MainViewModel::class.java)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Hides the search and info items on this screen; findItem returns null when the menu
        // lacks an item, so each one is checked first.
        val searchItem = menu.findItem(R.id.search)
        if (searchItem != null) {
            searchItem.isVisible = false
        }

        val infoItem = menu.findItem(R.id.info)
        if (infoItem != null) {
            infoItem.isVisible = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(ViewIds.listView).layoutManager = linearLayoutManager
        view.findViewById<RecyclerView>(ViewIds.listView).addOnScrollListener(listener)

        activity?.setTitle(getString(R.string.menu_notification))

        analytics.setScreen(activity, when (context!!.isCollab()) {
            true -> R.string.tracker_notifications_collab
            false -> R.string.tracker_notifications
        })

        // Every emission stops the spinner started by retryLoading or by pull-to-refresh, then
        // appends the items.
        getData().getNotificationsLiveData().observe(viewLifecycleOwner, Observer { event ->
            view.findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).isRefreshing = false
            updateList(event)
        })

        view.findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).setOnRefreshListener {
            retryLoading()
        }

        // Loads the first page as soon as the view exists; the observer above is already
        // registered to receive it.
        retryLoading()
    }

    override fun retryLoading() {
        // Order matters: the scroll listener and the adapter are reset before fetching, otherwise
        // the refetched first page would be appended after the old items.
        listener.resetState()
        if (::adapter.isInitialized) {
            adapter.clear()
        }
        resetPaging()

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).isRefreshing = true
        getData().fetchNotifications()
    }

    override fun onOtherNotificationClick() {
        (activity as BaseActivity<*>).startMainActivity()
    }

    override fun onReminderClick() {
        (activity as BaseActivity<*>).openLoanDetails()
    }

    /**
     * Despite its name, this only sets the notification count in the activity's MainViewModel to
     * zero, so anything observing that count sees it cleared when the list reloads.
     */
    private fun resetPaging() {
        mainViewModelFromActivity.updateNotificationCount(0)
    }

    override fun hideLoading() {
        requireView().findViewById<RecyclerView>(ViewIds.listView).visibility = View.GONE
    }

    override fun onCollabDocumentClick(notificationType: NotificationAction.DocumentCollabNotification) {
        (activity as BaseActivity<*>).openDocumentWithId(notificationType)
    }

    override fun onCollabClick() {
        (activity as BaseActivity<*>).openMainWithExtra()
    }

    override fun onCancellationClick(notificationType: NotificationAction.DocumentCancellationCollabNotification) {
        (activity as BaseActivity<*>).openCollabDashboard(notificationType)
    }

    override fun onDocumentClick(notificationType: NotificationAction.DocumentNotification) {
        (activity as BaseActivity<*>).openDocumentWithType(notificationType)
    }

    override fun onSnackbarCollabClick() {
        val intent = Intent(activity, CollaboratorArchivedLoansActivity::class.java)
        startActivity(intent)
        // finishAffinity closes this activity and the ones below it with the same affinity, so
        // only the newly started archived loans screen stays.
        activity?.finishAffinity()
    }

    override fun onDocumentIdClick(documentId: Int) {
        // Only logs an analytics event for the opened document; it does not navigate.
        logCollabEvent(analytics, context,
                R.string.tracker_cat_open_notification,
                R.string.tracker_cat_open_notification_collab, documentId, getString(R.string.tracker_label_app_menu))
    }

    private fun updateList(list: List<TypedValue>) {
        if (!::adapter.isInitialized) {
            // The first emission builds the adapter from a copy of the list and registers this
            // fragment as its listener, so item taps arrive in the callbacks above.
            adapter = NotificationsListAdapter(activity!!, ArrayList (list)).also {
                it.listener = this
                requireView().findViewById<RecyclerView>(ViewIds.listView).adapter = it
            }
        } else {
            adapter.addItems(list)
            // A view created again after the adapter was built gets it here.
            val listView = requireView().findViewById<RecyclerView>(ViewIds.listView)
            if (listView.adapter == null) listView.adapter = adapter
        }
        // Every update hides the error frame and shows the list again, undoing hideLoading.
        requireView().findViewById<FrameLayout>(ViewIds.errorFrame).visibility = View.GONE
        requireView().findViewById<RecyclerView>(ViewIds.listView).visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        // The layout manager outlives the view; released here so the next view can take it.
        requireView().findViewById<RecyclerView>(ViewIds.listView).layoutManager = null
        super.onDestroyView()
    }

    override fun handleState(state: UiState?) {
        super.handleState(state)
        // Every state delivered here stops the spinner, and the state is then passed on to the
        // activity's handleAuthEvent.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeContainer).isRefreshing = false
        (activity as BaseActivity<*>).handleAuthEvent(state)
    }

    override fun onItemIdSelected(id: Long) {
        getData().acknowledgeNotification(id)
    }
}
