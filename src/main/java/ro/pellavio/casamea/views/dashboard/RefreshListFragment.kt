/*
 * Shows a pull-to-refresh list of file types taken from the StageViewModel that the host activity
 * owns. onViewCreated injects dependencies, registers LiveData observers and then calls
 * retryLoading, which starts the first load and turns the spinner on. Each list emission fills the
 * adapter and stops the spinner. Upload progress, upload start and action errors are passed to the
 * adapter, which exists only after the first list has been shown.
 */
package ro.pellavio.casamea.views.dashboard

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.fragment_refresh_list.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.FilesAdapter
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.bootstrap.PermissionHelperFactory
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.viewmodel.StageViewModel
import ro.pellavio.casamea.views.base.BaseNotificationActivity
import ro.pellavio.casamea.views.base.DashboardFragment

class RefreshListFragment : DashboardFragment<StageViewModel>() {

    private lateinit var adapter: FilesAdapter

    lateinit var swipeContainer: SwipeRefreshLayout

    /**
     * The first call copies the list into a new adapter, makes this fragment its listener and
     * attaches it. Later calls only replace the items. Either way, the error frame is hidden and
     * the list is shown.
     */
    private fun showItems(list: List<TypedValue>) {
        if (!::adapter.isInitialized) {
            val items = ArrayList<TypedValue>(list)
            val arr = FilesAdapter(items, activity!!)
            adapter = arr
            arr.listener = this
            listView.adapter = arr
        } else {
            adapter.setItems(list)
            // A view created again after the adapter was built gets it here.
            if (listView.adapter == null) listView.adapter = adapter
        }
        errorFrame.visibility = View.GONE
        listView.visibility = View.VISIBLE
    }

    /**
     * The view model is scoped to the activity, so it is shared with anything else using that
     * activity as owner and outlives this fragment's view.
     */
    override fun getData(): StageViewModel = ViewModelProvider(activity!!).get(StageViewModel::class.java)

    override fun getCount(): Int = R.layout.fragment_refresh_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        App.graph.createScanSubcomponent(
            permissionHelperFactory = PermissionHelperFactory(activity!!, this),
            intentExtras = IntentExtrasProvider(null)
        ).inject(this)
        val manager = LinearLayoutManager(activity)
        listView.layoutManager = manager
        getData().fileTypes.observe(viewLifecycleOwner) {
            // A null emission is shown as an empty list.
            showItems(it ?: arrayListOf())
            swipeContainer.isRefreshing = false
        }
        // Progress always applies to the view model's current document id, and a null value
        // becomes 0.
        getData().getProgress().observe(viewLifecycleOwner) { adapter.updateUploadProgress(getData().document.id, it ?: 0) }
        // Any response reloads the list before showing the dialog. The cast requires the host to
        // be a BaseNotificationActivity.
        getData().getResponseLiveData().observe(viewLifecycleOwner) { state ->
            getData().loadFileTypes()
            (activity as BaseNotificationActivity<*>).showResultDialog(state)
        }
        getData().getUploadingLiveData().observe(viewLifecycleOwner) { adapter.startUpload(it ?: 0L) }
        // LiveData delivers nothing until the view lifecycle is started, so swipeContainer is
        // assigned here before any observer or retryLoading touches it.
        swipeContainer = view.findViewById<View>(R.id.swipeContainer) as SwipeRefreshLayout
        swipeContainer.setOnRefreshListener { getData().loadFileTypes() }
        swipeContainer.setColorSchemeResources(R.color.colorPrimary)
        retryLoading()
    }

    override fun retryLoading() {
        getData().loadFileTypes()
        // The spinner stays on until the next list emission or handleState clears it.
        swipeContainer.isRefreshing = true
    }

    override fun hideLoading() {
        listView.visibility = View.GONE
    }

    /**
     * Every state stops the spinner, and an ActionError also cancels the adapter's upload.
     */
    override fun handleState(state: UiState?) {
        super.handleState(state)
        if (state is UiState.ActionError) {
            adapter.cancelUploading()
        }
        swipeContainer.isRefreshing = false
    }
}
