/*
 * Keeps one list of chat messages ordered newest first and serves it to a RecyclerView, choosing a
 * row layout from each message's type. Live messages are inserted at the front, older history
 * pages are added at the back, and newer pages at the front. The two date getters give the paging
 * boundaries in the API's UTC format. The layout manager passed in is used only for scrolling. Day
 * headers are worked out at bind time by comparing each message with its next, older neighbour.
 */
package ro.pellavio.casamea.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.bootstrap.ApiConfig
import ro.pellavio.casamea.helper.views.BaseViewHolder
import ro.pellavio.casamea.models.message.ChatMessage
import ro.pellavio.casamea.models.message.MessageType
import ro.pellavio.casamea.utils.DateFormatter
import ro.pellavio.casamea.utils.LoanHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Chat messages newest first (index 0), shown by a reversed layout manager so the newest sits at
 * the bottom. Own messages, other people's messages and the unread marker each have their own row.
 */
class ChatMessageAdapter(private val items: ArrayList<ChatMessage>,
                         private val layoutManager: LinearLayoutManager,
                         private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Runs App.graph.inject during construction, before any other member is used. loanHelper is
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    init {
        App.graph.inject(this)
    }

    lateinit var loanHelper: LoanHelper

    /**
     * Date of the newest message in the chat API format, or null for an empty list; newer messages
     * are fetched starting from it.
     */
    val firstMessageDate: String?
        get() = items.firstOrNull()?.let { formatApiDate(it.date) }

    /**
     * Date of the oldest message in the chat API format, or null for an empty list; older history
     * is paged ending at it.
     */
    fun getLastMessageDate(): String? = items.lastOrNull()?.let { formatApiDate(it.date) }

    /**
     * Each call builds its own formatter, so no formatter is shared between threads. Setting UTC
     * keeps the text independent of the device zone: a message at 10:00 local time in UTC+2 is
     * sent as 08:00.
     */
    private fun formatApiDate(date: Date): String {
        val format = SimpleDateFormat(ApiConfig.getChatApiDateFormat(), DateFormatter.getLocale())
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(date)
    }

    /**
     * A sent or received message goes to the bottom of the chat, which is scrolled into view.
     */
    fun addNewMessage(chatMessage: ChatMessage) {
        // Notifying only position 0 animates one row instead of rebinding the list. The message
        // now at index 1 keeps a correct header, because a header depends only on the next, older
        // index, which did not change.
        items.add(0, chatMessage)
        notifyItemInserted(0)
        layoutManager.scrollToPosition(0)
    }

    /**
     * Older messages go after the ones already shown.
     */
    fun appendMessages(messages: List<ChatMessage>) {
        // The page must itself be newest first for the list to stay descending: items [5,4] plus
        // [3,2] give [5,4,3,2]. Rebinding everything also refreshes the header of the previous
        // oldest message, which now has an older neighbour.
        items.addAll(messages)
        notifyDataSetChanged()
    }

    /**
     * Newer messages go before the ones already shown.
     */
    fun prependMessages(messages: List<ChatMessage>) {
        // The block is inserted as it is, so it must also be newest first: [9,8] before [7,6]
        // gives [9,8,7,6]. Unlike addNewMessage, this does not scroll.
        items.addAll(0, messages)
        notifyDataSetChanged()
    }

    fun removeUnreadMarker() {
        // Only the first UNREAD entry is removed. With none present, nothing changes and no
        // notification is sent.
        val index = items.indexOfFirst { it.type == MessageType.UNREAD }
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun scrollToMessage(messageId: Long) {
        // An id that is not among the loaded items is ignored. If several items share the id, the
        // first one, which is the newest, is used.
        val index = items.indexOfFirst { it.id == messageId }
        if (index >= 0) {
            layoutManager.scrollToPosition(index)
        }
    }

    override fun getItemCount() = items.size

    /**
     * The MessageType value doubles as the view type, so onCreateViewHolder must map every value
     * back to a layout.
     */
    override fun getItemViewType(position: Int): Int = items[position].type.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // MESSAGE and UNREAD get their own layouts; every other type value falls through to the
        // other-sender row.
        return when (viewType) {
            MessageType.MESSAGE.value -> MessageViewHolder(inflater.inflate(R.layout.item_chat_message, parent, false))
            MessageType.UNREAD.value -> UnreadViewHolder(inflater.inflate(R.layout.item_chat_unread, parent, false))
            else -> OtherMessageViewHolder(inflater.inflate(R.layout.item_chat_message_other, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Unread marker rows have nothing to bind, so they return here. OtherMessageViewHolder
        // extends MessageViewHolder, so it passes this check.
        if (holder !is MessageViewHolder) return
        val message = items[position]

        holder.messageText.text = message.text
        // A new formatter is made for each bind. TIME_FORMAT gives 24-hour times such as 14:05 in
        // the device time zone, unlike formatApiDate's UTC.
        holder.messageTime.text = SimpleDateFormat(TIME_FORMAT, DateFormatter.getLocale()).format(message.date)
        // The day header sits above the oldest message of each day; the next index is the older one.
        val older = items.getOrNull(position + 1)
        // The oldest loaded message always gets a header, since it has no older neighbour. If the
        // next item is the unread marker, the marker's date is compared instead.
        if (older == null || !message.isSameDay(older.date)) {
            holder.dateHeader.text = message.getDateHeader(context, Date())
            holder.dateHeader.visibility = View.VISIBLE
        } else {
            holder.dateHeader.visibility = View.GONE
        }
        if (holder is OtherMessageViewHolder) {
            // Only other people's rows show a sender name; the subclass check picks them out of
            // the shared binding above.
            holder.senderName.text = message.sender.nickname
        }
    }

    companion object {
        private const val TIME_FORMAT = "HH:mm"
    }

    /**
     * Views are found once, when the holder is created, and reused across binds. The class is open
     * so the other-sender row can add senderName and still share the same binding.
     */
    open class MessageViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val dateHeader: TextView = itemView.findViewById(R.id.dateHeader)
        val messageText: TextView = itemView.findViewById(R.id.messageText)
        val messageTime: TextView = itemView.findViewById(R.id.messageTime)
    }

    class OtherMessageViewHolder(itemView: View) : MessageViewHolder(itemView) {
        val senderName: TextView = itemView.findViewById(R.id.senderName)
    }

    /**
     * Binds nothing; onBindViewHolder returns early for it.
     */
    class UnreadViewHolder(itemView: View) : BaseViewHolder(itemView)
}
