/*
 * Shows a document's history in a pull-to-refresh RecyclerView, backed by a DocumentViewModel
 * taken from the host activity's ViewModelProvider, so the activity and this fragment share one
 * instance. When fetchedDocument emits, the activity title is set from the view model's document
 * and the history is reloaded. Each history emission then fills or updates the adapter and stops
 * the refresh spinner. Pull-to-refresh and retryLoading both call loadHistory, so every reload
 * ends at the history observer.
 */
package ro.pellavio.casamea.views.document

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.HistoryAdapter
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.viewmodel.DocumentViewModel
import ro.pellavio.casamea.views.base.BaseFragment

class DocumentListFragment : BaseFragment<DocumentViewModel>() {
    private var adapter: HistoryAdapter? = null
    /**
     * Scoped to the activity rather than the fragment, so the same view model outlives a recreated
     * fragment view.
     */
    override fun getData(): DocumentViewModel =
        ViewModelProvider(activity!!).get(DocumentViewModel::class.java)
    override fun getCount(): Int =
        R.layout.fragment_refresh_list

    /**
     * Assigned in onViewCreated, so handleState and retryLoading must not run before the view
     * exists, or the access throws UninitializedPropertyAccessException.
     */
    lateinit var swipeContainer: SwipeRefreshLayout

    private fun showDocuments(documents: List<TypedValue>) {
        if (adapter == null) {
            // Built once, from a copy of the first list; the host must be a DocumentActivity, or
            // the cast throws ClassCastException.
            adapter = HistoryAdapter(
                    ArrayList(documents),
                    activity!!,
                    activity as DocumentActivity
            )
            requireView().findViewById<RecyclerView>(R.id.listView).adapter = adapter
        } else {
            adapter?.setItems(documents)
            // A view created again after the adapter was built gets it here.
            val list = requireView().findViewById<RecyclerView>(R.id.listView)
            if (list.adapter == null) list.adapter = adapter
        }
        requireView().findViewById<FrameLayout>(R.id.errorFrame).visibility = View.GONE
        requireView().findViewById<ViewGroup>(R.id.listView).visibility = View.VISIBLE
    }

    override fun handleState(state: UiState?) {
        super.handleState(state)
        swipeContainer.isRefreshing = false
    }

    override fun hideLoading() {
        requireView().findViewById<ViewGroup>(R.id.listView).visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.reverseLayout = false
        requireView().findViewById<RecyclerView>(R.id.listView).layoutManager = mLayoutManager

        swipeContainer = view.findViewById(R.id.swipeContainer)
        swipeContainer.setOnRefreshListener { data.loadHistory() }

        data.history.observe(viewLifecycleOwner, Observer {
            // A null emission is shown as an empty list rather than skipped, so the spinner still
            // stops.
            showDocuments(it ?: ArrayList())
            swipeContainer.isRefreshing = false
        })

        // Observers tied to viewLifecycleOwner are removed with the view, so a recreated view
        // registers them again without piling up duplicates.
        data.fetchedDocument.observe(viewLifecycleOwner, Observer {
            activity?.title = data.document?.name
            data.loadHistory()
        })

        swipeContainer.setColorSchemeResources(R.color.colorPrimary)
    }

    override fun retryLoading() {
        data.loadHistory()
        swipeContainer.isRefreshing = true
    }
}
