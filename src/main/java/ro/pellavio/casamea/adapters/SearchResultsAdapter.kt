/*
 * Shows chat messages matching one fixed query in a RecyclerView, one row per message with sender
 * nickname, formatted date and highlighted text. Results are replaced wholesale through
 * setResults. Each tap calls the single registered listener with that row's message.
 */
package ro.pellavio.casamea.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.BaseViewHolder
import ro.pellavio.casamea.models.message.ChatMessage
import ro.pellavio.casamea.utils.DateFormatter
import ro.pellavio.casamea.utils.LoanHelper
import ro.pellavio.casamea.utils.highlightMatch

/**
 * Chat search results: sender, date and the message text with the searched words in bold.
 * Tapping a result reports it to the listener.
 */
class SearchResultsAdapter(private val items: ArrayList<ChatMessage>,
                           private val context: Context,
                           private val query: String) : RecyclerView.Adapter<SearchResultsAdapter.ResultViewHolder>() {

    /**
     * Injection runs in the constructor, so the lateinit loanHelper is assigned before callers can
     * reach the adapter.
     */
    init {
        App.graph.inject(this)
    }

    lateinit var loanHelper: LoanHelper

    /**
     * Holds at most one listener, and a later setListener call replaces it. Taps before any
     * listener is set do nothing.
     */
    private var listener: SearchResultListener? = null

    fun setListener(listener: SearchResultListener) {
        this.listener = listener
    }

    /**
     * items is the list passed to the constructor, so the caller's list is cleared and refilled
     * too. If results is that same list, clear empties it first and the adapter ends up with no
     * rows.
     */
    fun setResults(results: List<ChatMessage>) {
        items.clear()
        items.addAll(results)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val inflater = LayoutInflater.from(context)
        return ResultViewHolder(inflater.inflate(R.layout.item_search_result, parent, false))
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val message = items[position]

        holder.senderName.text = message.sender.nickname
        holder.messageDate.text = DateFormatter.format(message.date)
        // query is fixed at construction, so results for a different search are still highlighted
        // with the original words.
        holder.messageText.text = message.text.highlightMatch(query)
        // A new click listener is set on each bind and captures this row's message, so a recycled
        // view reports the message it currently shows.
        holder.itemView.setOnClickListener { listener?.onMessageClick(message) }
    }

    class ResultViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val senderName: TextView = itemView.findViewById(R.id.senderName)
        val messageDate: TextView = itemView.findViewById(R.id.messageDate)
        val messageText: TextView = itemView.findViewById(R.id.messageText)
    }

    interface SearchResultListener {
        fun onMessageClick(chatMessage: ChatMessage)
    }
}
