/*
 * Lists the closed loans page by page, with pull-to-refresh and endless scrolling feeding one
 * list. refreshLoans resets the scroll listener and clears the adapter, then requests the first
 * page from LoansViewModel. The scroll listener requests later pages by counter. Each emission of
 * viewModel.loans is appended to the adapter, which is created on the first emission. The list
 * therefore holds only pages received since the last refresh.
 */
package ro.pellavio.casamea.views.collaborators

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_view_archived_loans.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.LoansListAdapter
import ro.pellavio.casamea.helper.views.EndlessRecyclerOnScrollListener
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.viewmodel.LoansViewModel
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class CollaboratorArchivedLoansActivity : BaseNotificationActivity<LoansViewModel>() {

    lateinit var adapter: LoansListAdapter
    /**
     * Created at construction so the scroll listener below can share it. listView gets this same
     * instance in onCreate.
     */
    private val linearLayoutManager = LinearLayoutManager(this)
    private val listener: EndlessRecyclerOnScrollListener = object : EndlessRecyclerOnScrollListener(linearLayoutManager) {
        // The listener's counter is passed straight to loadPage.
        override fun onLoadMore(counter: Int) {
            viewModel.loadPage(counter)
        }
    }

    override fun getTitleRes(): Int {
        return R.string.tracker_collab_closed_loans
    }

    override fun getCount(): Int {
        return R.layout.activity_view_archived_loans
    }

    override fun getData(): LoansViewModel
            = ViewModelProvider(this).get(LoansViewModel::class.java)

    override fun onBackPressed() {
        // As task root there is no screen underneath, so MainActivity is opened rather than
        // leaving the app.
        if (isTaskRoot) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)

        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.archive_title)

        // Set when the user arrives through the closed-loan redirect, which is reported with a
        // CLOSED_LOAN error dialog.
        if (intent.getBooleanExtra(getNotificationKey(), false)) {
            showDialog(DialogType.ERROR, ActionType.CLOSED_LOAN)
        }

        listView.layoutManager = linearLayoutManager
        listView.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.xxxxbig_margin))
        listView.addOnScrollListener(listener)

        viewModel.loans.observe(this, Observer<List<TypedValue>> {
            // Any emission stops the refresh spinner, whether it answers a refresh or a later
            // page.
            swipeContainer.isRefreshing = false
            showLoans(it)
        })

        swipeContainer.setOnRefreshListener { refreshLoans() }
        // The first page is requested once the observer and refresh listener are in place.
        refreshLoans()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showLoans(loans: List<TypedValue>) {
        // The first emission creates the adapter from a copy of the list. Later emissions append,
        // so pages accumulate until refreshLoans clears them.
        if (!::adapter.isInitialized) {
            adapter = LoansListAdapter(this, ArrayList(loans), true)
            listView.adapter = adapter
        } else {
            adapter.appendItems(loans)
        }

        // The error frame is hidden on every emission, even an empty list.
        errorFrame.visibility = View.GONE
        listView.visibility = View.VISIBLE
    }

    fun refreshLoans() {
        // Resetting the listener first restarts its page counting. Clearing the items makes the
        // coming first page replace, rather than extend, the old list.
        listener.resetState()
        if (::adapter.isInitialized) {
            adapter.clearItems()
        }
        swipeContainer.isRefreshing = true
        viewModel.loadPage()
    }
}

/**
 * The closed-loan redirect marks its intent with this key.
 */
private fun getNotificationKey() = BaseNotificationActivity.redirectClosedLoanKey
