/*
 * Shows the collaborators attached to one document, using a document code passed in the launching
 * intent. Pull-to-refresh drives loading: startRefresh turns the spinner on and asks the view
 * model to reload. The collaborators LiveData observer turns the spinner off and hands the items
 * to showList. onCreate passes the document code to the view model before it starts the first
 * refresh.
 */
package ro.pellavio.casamea.views.document

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_refresh_list.*
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.adapters.CollaboratorsListAdapter
import ro.pellavio.casamea.models.Collaborator
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.models.PropertyDetails
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.viewmodel.CollaboratorsViewModel
import ro.pellavio.casamea.views.base.BaseNotificationActivity

class DocumentCollabActivity : BaseNotificationActivity<CollaboratorsViewModel>(), CollaboratorsListAdapter.CollaboratorsListener {
    /**
     * These are adapter listener callbacks that this screen leaves as no-ops.
     */
    override fun editHouse(propertyDetails: PropertyDetails?) {}

    override fun onInvitationClicked(invitation: Invitation, property: PropertyDetails?) {}

    override fun getTitleRes() = R.string.tracker_buyer_doc_collabs

    override fun getCount() = R.layout.fragment_refresh_list

    override fun getData(): CollaboratorsViewModel {
        return ViewModelProvider(this).get(CollaboratorsViewModel::class.java)
    }

    companion object {
        /**
         * This is the intent extra key under which the launcher passes the document code; callers
         * read it through getDocCodeKey.
         */
        private var DOC_CODE = "doc_code"
        fun getDocCodeKey() = DOC_CODE
    }

    private val docCode by lazy {
        // A missing extra becomes an empty string, so the view model never receives a null code.
        intent.getStringExtra(getDocCodeKey()) ?: ""
    }
    lateinit var adapter: CollaboratorsListAdapter
    private fun showList(list: List<TypedValue>) {
        // The first emission creates the adapter from a copy of the list. Later emissions only
        // swap its items, so the RecyclerView keeps the same adapter.
        if (!::adapter.isInitialized) {
            adapter = CollaboratorsListAdapter(this, ArrayList(list))
            adapter.listener = this
            listView.adapter = adapter
        } else {
            adapter.updateItems(list)
        }
        errorFrame.visibility = View.GONE
        listView.visibility = View.VISIBLE
    }

    override fun onAboutCollabClicked() {
        openMainWithExtra()
    }

    fun startRefresh() {
        // The spinner stays on until the collaborators observer next fires.
        swipeContainer.isRefreshing = true
        getData().onLoanChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        swipeContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundColor))
        listView.layoutManager = LinearLayoutManager(this)
        getData().collaborators.observe(this, Observer {
            swipeContainer.isRefreshing = false
            showList(it)
        })
        // The code is assigned before startRefresh below, so the view model holds it when the
        // first reload runs.
        getData().docCode = docCode
        swipeContainer.setOnRefreshListener { startRefresh() }
        startRefresh()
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
}
