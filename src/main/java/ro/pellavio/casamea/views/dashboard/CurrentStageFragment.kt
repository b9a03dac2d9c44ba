/*
 * Lists the current stage's documents with their upload progress, and reacts to upload, response
 * and refresh events. Its FetchFilesViewModel is scoped to the activity, so its data and upload
 * state outlive this fragment and are shared with anything else in that activity that asks for it.
 * Each new file list stops the spinner and sends signals through the parent-scoped
 * SharedViewModel, which AllStagesFragment also uses. SharedViewModel's shouldFetch and the
 * activity's refresh events both call retryLoading. A Document passed in the arguments is handed
 * to onDocumentReceived once the view is built.
 */
package ro.pellavio.casamea.views.dashboard

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.fragment_refresh_list.*
import org.parceler.Parcels
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.FilesAdapter
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.bootstrap.PermissionHelperFactory
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.isCollab
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.viewmodel.FetchFilesViewModel
import ro.pellavio.casamea.viewmodel.MainViewModel
import ro.pellavio.casamea.viewmodel.SharedViewModel
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.base.BaseActivity
import ro.pellavio.casamea.views.base.DashboardFragment

class CurrentStageFragment : DashboardFragment<FetchFilesViewModel>() {

    private var adapter: FilesAdapter? = null
    lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var sharedViewModel: SharedViewModel
    private lateinit var mainViewModelFromActivity: MainViewModel

    private fun showStages(collabList: List<TypedValue>) {
        if (adapter == null) {
            adapter = FilesAdapter(ArrayList(collabList), activity!!).also {
                it.listener = this
                listView.adapter = it
            }
        } else {
            adapter!!.setItems(collabList)
            // A view created again after the adapter was built gets it here.
            if (listView.adapter == null) listView.adapter = adapter
        }
        errorFrame.visibility = View.GONE
        listView.visibility = View.VISIBLE
    }

    override fun retryLoading() {
        // Sets shouldLoad, which onResume checks, before showing the spinner and asking the view
        // model to watch the loan again.
        shouldLoad = true
        swipeContainer.isRefreshing = true
        getData().observeLoanChanges()
    }

    companion object {
        private val TAG = CurrentStageFragment::class.java.simpleName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView.apply {
            layoutManager = LinearLayoutManager(activity)
        }

        // After each list, the shared model is first told that the loan was fetched and then asked
        // to check whether it is finalised.
        getData().fileTypesLiveData.observe(viewLifecycleOwner, Observer {
            showStages(it)
            swipeContainer.isRefreshing = false
            sharedViewModel.notifyLoanFetched()
            sharedViewModel.checkLoanFinalised()
        })

        getData().getProgress().observe(viewLifecycleOwner, Observer {
            // adapter!! needs a file list to have arrived already. Progress goes to the row whose
            // id matches the view model's current document.
            adapter!!.updateUploadProgress(getData().document.id, it)
        })

        getData().getResponseLiveData().observe(viewLifecycleOwner, Observer {
            // Each response reloads the loan and shows a dialog on the host, which must be a
            // BaseActivity for the cast to hold.
            getData().observeLoanChanges()
            (activity as BaseActivity<*>).showResultDialog(it)
        })

        getData().getUploadingLiveData().observe(viewLifecycleOwner, Observer {
            // The adapter starts the upload only when the id differs from the current document's
            // id, and a null id becomes 0. For example, uploading 5 with current document 7 starts
            // row 5, while 7 against 7 only shows the toast. With no current document, any
            // non-null id starts.
            if (it != getData().getDocumentLiveData().value?.id) {
                adapter!!.startUpload(it ?: 0)
            } else {
                Toast.makeText(activity,
                    getString(R.string.popup_doc_will_be_uploaded),
                    Toast.LENGTH_SHORT).show()
            }
        })

        sharedViewModel.shouldFetch.observe(viewLifecycleOwner, Observer {
            retryLoading()
        })

        swipeContainer = view.findViewById<View>(R.id.swipeContainer) as SwipeRefreshLayout
        swipeContainer.setOnRefreshListener { retryLoading() }
        swipeContainer.setColorSchemeResources(R.color.colorPrimary)

        // load doc
        arguments?.let {
            // The unwrapped Document may be null and is passed on as it is; with no arguments at
            // all, this step is skipped.
            val doc =
                (Parcels.unwrap<Document>(it.getParcelable(MainActivity.getUploadingDocumentKey())) as Document?)
            onDocumentReceived(doc)
        }

        mainViewModelFromActivity.getRefreshDataLiveData().observe(viewLifecycleOwner, Observer {
            retryLoading()
        })
    }

    override fun handleState(state: UiState?) {
        super.handleState(state)
        // Only an ActionError cancels the upload, and the adapter must already exist for that.
        // Every state stops the spinner and is then passed to the host activity's auth handling.
        if (state is UiState.ActionError) adapter!!.cancelUploading()
        swipeContainer.isRefreshing = false
        val baseAct = activity as BaseActivity<*>
        baseAct.handleAuthEvent(state)
    }

    override fun hideLoading() {
        listView.visibility = View.GONE
    }

    override fun getCount(): Int {
        return R.layout.fragment_refresh_list
    }

    override fun getData(): FetchFilesViewModel {
        // Scoped to the activity, not this fragment, so the same instance and its upload state
        // survive when this fragment is replaced.
        return ViewModelProvider(activity!!).get(FetchFilesViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Needs a parent fragment; every child of that parent gets the same SharedViewModel
        // instance.
        sharedViewModel =
            ViewModelProvider(parentFragment!!).get(SharedViewModel::class.java)
        mainViewModelFromActivity =
                ViewModelProvider(activity!!).get(MainViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection gets a permission helper built from the host activity and this fragment.
        App.graph.createScanSubcomponent(PermissionHelperFactory(activity!!, this),
            IntentExtrasProvider(null)).inject(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on resume only while shouldLoad is true. The tracked screen depends on whether
        // the context isCollab.
        if (shouldLoad) retryLoading()
        analytics.setScreen(
            activity,
            if (context!!.isCollab()) R.string.tracker_collab_loan else R.string.tracker_current_stage)
    }
}
