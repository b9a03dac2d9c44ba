/*
 * Shows the chat messages that match a search query passed in the launching intent. On create it
 * asks the view model to run that search and binds each observed result list into a RecyclerView.
 * Tapping a result opens a preview activity with the query and message id; when that preview
 * returns RESULT_OK, this screen closes too. A content error hides the list and shows either an
 * empty state or a generic error whose retry reruns the same search.
 */
package ro.pellavio.casamea.views.chat

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.R.id as ViewIds
import ro.pellavio.casamea.adapters.SearchResultsAdapter
import ro.pellavio.casamea.adapters.SearchResultsAdapter.SearchResultListener
import ro.pellavio.casamea.j.chat.ChatSearchViewModel
import ro.pellavio.casamea.models.message.ChatMessage
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.utils.ResultMessage
import ro.pellavio.casamea.utils.UiState
import ro.pellavio.casamea.utils.displayGenericEmptyState
import ro.pellavio.casamea.utils.displayGenericError
import ro.pellavio.casamea.views.base.BaseNotificationActivity
import java.util.ArrayList

class ChatSearchResultsActivity : BaseNotificationActivity<ChatSearchViewModel>(),
    SearchResultListener {
    /**
     * Read from the intent once, on first use; a missing extra gives an empty query, which is
     * still searched and shown in the header text.
     */
    private val query: String by lazy { intent.getStringExtra(SEARCH_INPUT) ?: "" }
    private var adapter: SearchResultsAdapter? = null

    override fun handleAuthEvent(uiState: UiState?) {
        super.handleAuthEvent(uiState)
        // Only ActionError and ContentError are handled here; every other state is left to the
        // base class call above.
        when (uiState) {
            is UiState.ActionError -> showDialog(BaseNotificationActivity.DialogType.ERROR, ActionType.GENERIC_ERROR)
            is UiState.ContentError -> {
                val errorLayout = findViewById<FrameLayout>(ViewIds.errorFrame)
                // If the layout has no error frame, the method returns and no visibility changes.
                errorLayout ?: return
                showError()
                errorLayout.visibility = View.VISIBLE
                // The message is compared with the enum constant's name, so NO_RESULTS shows the
                // empty state. Any other message shows a generic error whose callback retries with
                // the same query.
                if (uiState.message == ResultMessage.NO_RESULTS.name)
                    supportFragmentManager.displayGenericEmptyState(uiState.message)
                else
                    supportFragmentManager.displayGenericError().callback = {
                        getData().search(query)
                    }
            }
            else -> {}
        }
    }

    override fun getCount(): Int = R.layout.activity_chat_search_results

    override fun getData(): ChatSearchViewModel {
        // ViewModelProvider keyed on this activity returns the same instance on each call, so the
        // observer, the first search and any retry all share one view model.
        return ViewModelProvider(this).get(ChatSearchViewModel::class.java)
    }

    override fun getTitleRes(): Int = R.string.tracker_chat_search_results

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only a RESULT_OK from a preview started with CLOSE_ACTIVITY closes this screen; any
            // other result leaves the list open.
            RESULT_OK == resultCode && CLOSE_ACTIVITY == requestCode -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.graph.inject(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.menu_chat)
        findViewById<TextView>(ViewIds.recentMessagesText).text = getString(R.string.search_results_containing, query)
        findViewById<RecyclerView>(ViewIds.searchResultsList).layoutManager = LinearLayoutManager(this)
        // Item decoration sized by R.dimen.small_margin
        findViewById<RecyclerView>(ViewIds.searchResultsList).addItemDecoration(
            com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this).color(0).sizeResId(R.dimen.small_margin).build()
        )
        // The observer is registered before search is called, so the first emitted results reach
        // bindResults.
        getData().searchResults.observe(this, Observer { results ->
            bindResults(results)
        })
        getData().search(query)
    }

    override fun onMessageClick(chatMessage: ChatMessage) {
        val intent = Intent(this, ChatSearchPreviewActivity::class.java)
        intent.putExtra(SEARCH_INPUT, query)
        intent.putExtra(MESSAGE_ID, chatMessage.id)
        // The CLOSE_ACTIVITY request code is what onActivityResult matches to decide whether to
        // close.
        startActivityForResult(intent, CLOSE_ACTIVITY)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                finish(); true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }

    /**
     * The first emission builds an adapter over a copy of the list and attaches it to the
     * RecyclerView. Later emissions hand the new list to setResults, so the same adapter stays
     * attached.
     */
    private fun bindResults(results: List<ChatMessage>) {
        if (adapter == null) {
            adapter = SearchResultsAdapter(ArrayList(results), this, query)
            adapter?.setListener(this)
            findViewById<RecyclerView>(ViewIds.searchResultsList).adapter = adapter
        } else {
            adapter?.setResults(results)
        }
    }

    private fun showError() {
        findViewById<FrameLayout>(ViewIds.errorFrame).visibility = View.VISIBLE
        findViewById<RecyclerView>(ViewIds.searchResultsList).visibility = View.GONE
    }

    companion object {
        private val TAG = ChatSearchResultsActivity::class.java.simpleName
        /**
         * These extra keys can be read outside the class for building and reading intents, but
         * only this class can reassign them.
         */
        var SEARCH_INPUT = "search_input"
            private set
        var MESSAGE_ID = "message_id"
            private set
        private var CLOSE_ACTIVITY = 890
    }
}
