/*
 * Shows the loan's stages in a pull-to-refresh list and sends each tap either to a shared
 * current-stage signal or to a stage detail screen. Stages come from a FetchStagesViewModel scoped
 * to this fragment, and its LiveData feeds showStages. A load starts on resume, on swipe, on retry
 * and on each refresh event from the activity's MainViewModel. onAttach sets the parent and
 * activity view models that onViewCreated observes, and onCreate injects the helper used to open a
 * stage.
 */
package ro.pellavio.casamea.views.dashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_refresh_list.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.StageAdapter
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.models.Stage
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.setScreen
import ro.pellavio.casamea.viewmodel.FetchStagesViewModel
import ro.pellavio.casamea.viewmodel.MainViewModel
import ro.pellavio.casamea.viewmodel.SharedViewModel
import ro.pellavio.casamea.views.LoanDetailsActivity
import ro.pellavio.casamea.views.base.BaseFragment

class AllStagesFragment : BaseFragment<FetchStagesViewModel>(), StageAdapter.StageListener {

    /**
     * Built once, from the first stage list, and kept when the view is created again, so later
     * lists only replace its items.
     */
    private var adapter: StageAdapter? = null
    @Inject
    lateinit var proxyParcel: BundleWrapper
    /**
     * Assigned in onViewCreated; retryLoading, handleState and the stage observer all use it, so
     * none of them may run before the view exists.
     */
    lateinit var swipeContainer: SwipeRefreshLayout

    private lateinit var mainViewModelFromActivity: MainViewModel
    private lateinit var sharedViewModel: SharedViewModel

    /**
     * The first list is copied into a new ArrayList for the adapter, so later changes to the
     * caller's list do not reach it. Later lists go through setItems. In both cases the error
     * frame is hidden and the list is shown.
     */
    private fun showStages(collabList: List<TypedValue>) {
        if (adapter == null) {
            adapter = StageAdapter(ArrayList(collabList), activity!!).also {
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
        getData().loadStages()
        // Because onResume calls this, every return to the screen reloads and shows the spinner.
        swipeContainer.isRefreshing = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        listView.apply {
            // divider with no left padding and a small margin
            addItemDecoration(com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(activity).apply {
                color(Color.TRANSPARENT)
                sizeResId(R.dimen.xsmall_margin)
            }.build())
            layoutManager = LinearLayoutManager(activity)
        }

        // A null value is shown as an empty list. LiveData delivers only once the view lifecycle
        // has started, and by then swipeContainer below is assigned.
        getData().stageLiveData.observe(viewLifecycleOwner, Observer {
            showStages(it ?: ArrayList())
            swipeContainer.isRefreshing = false
        })

        swipeContainer = view.findViewById<View>(R.id.swipeContainer) as SwipeRefreshLayout
        swipeContainer.setOnRefreshListener { getData().loadStages() }
        swipeContainer.setColorSchemeResources(R.color.colorPrimary)

        mainViewModelFromActivity.getRefreshDataLiveData().observe(viewLifecycleOwner, Observer {
            retryLoading()
        })
    }

    override fun handleState(state: UiState?) {
        super.handleState(state)
        // Every state change stops the spinner, whether or not a swipe started it.
        swipeContainer.isRefreshing = false
    }

    override fun hideLoading() {
        listView.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        retryLoading()
        analytics.setScreen(activity, R.string.tracker_all_stages)
    }

    override fun getCount(): Int {
        return R.layout.fragment_refresh_list
    }

    override fun getData(): FetchStagesViewModel {
        // ViewModelProvider returns the same instance for this fragment on every call, so repeated
        // calls share one loading state.
        return ViewModelProvider(this).get(FetchStagesViewModel::class.java)
    }

    override fun onAboutClick() {
        startActivity(Intent(activity, LoanDetailsActivity::class.java))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to the parent fragment, so this fragment must be nested or parentFragment!!
        // throws. CurrentStageFragment gets its SharedViewModel the same way.
        sharedViewModel = ViewModelProvider(parentFragment!!).get(SharedViewModel::class.java)
        mainViewModelFromActivity = ViewModelProvider(activity!!).get(MainViewModel::class.java)

        // Observed with the fragment's lifecycle, not the view's. The header changes only when the
        // value is true and the adapter already exists; a fetch before the first list leaves the
        // header unchanged.
        sharedViewModel.loanFetched.observe(this, Observer {
            it?.let { isFetched ->
                if (isFetched && adapter != null) {
                    adapter!!.updateHeaderDescription(getData().productText)
                }
            }
        })
    }

    override fun onStageClick(stage: Stage) {
        // Stages for which isStageClickable is true raise the shared current-stage notification;
        // every other stage opens the detail screen.
        if (getData().isStageClickable(stage)) {
            sharedViewModel.notifyCurrentStage()
        } else {
            openStageDetails(stage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills proxyParcel, which openStageDetails needs, before any click can arrive.
        App.graph.createDashboardListInjector(IntentExtrasProvider(null)).inject(this)
    }

    private fun openStageDetails(stage: Stage) {
        val intent = Intent(activity, StageActivity::class.java)
        // proxyParcel turns the stage into a Parcelable so it can travel in the intent under
        // StageActivity.stageKey.
        intent.putExtra(StageActivity.stageKey, proxyParcel.toParcelable(stage))
        startActivity(intent)
    }
}
