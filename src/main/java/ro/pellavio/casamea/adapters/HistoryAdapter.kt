/*
 * Each TypedValue's type picks a holder in onCreateViewHolder and a bind method in
 * onBindViewHolder, and the value is cast to the model that type implies. Header, entry and
 * empty-state rows report taps through HistoryListener. Expanding a long comment flips isExpanded
 * on its HistoryEntry and sends a Boolean payload, so the payload overload only changes the line
 * limit and button text. Comment line counts are measured after layout and stored on the entries.
 * setItems refills the constructor's list in place and redraws everything.
 */
package ro.pellavio.casamea.adapters

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welmeren.qbutton.QButton
import com.welmeren.qlabel.QLabel
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.BaseViewHolder
import ro.pellavio.casamea.models.HistoryActor
import ro.pellavio.casamea.models.HistoryEntry
import ro.pellavio.casamea.models.HistoryHeader
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.DateFormatter
import ro.pellavio.casamea.utils.createTextDrawable
import ro.pellavio.casamea.utils.getHtml
import ro.pellavio.casamea.utils.getRelativeTime

/**
 * Renders a document's history as mixed rows: a header, history entries, a footer and an empty
 * state. Each TypedValue picks its own view type.
 */
class HistoryAdapter(private val items: ArrayList<TypedValue>,
                     private val context: Context,
                     var listener: HistoryListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These must match the values TypedValue.type carries.
     */
    companion object {
        val TYPE_HISTORY = 0
        val TYPE_HEADER = 1
        val TYPE_FOOTER = 2
        val TYPE_EMPTY_STATE = 3
    }

    init {
        // Ids are the hash of each TypedValue, so a row's id depends on its value, not its
        // position.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val value = items[position]
        val type = getItemViewType(position)

        when {
            // Footer rows and any unknown type reach the else branch, which only clears the row's
            // click listener.
            type == TYPE_HISTORY -> bindItem(holder, value, position)
            type == TYPE_HEADER -> bindHeader(holder, value)
            type == TYPE_EMPTY_STATE -> bindEmptyState(holder)
            else -> holder.itemView.setOnClickListener(null)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            // A Boolean payload comes only from an expand button tap, so only the line limit and
            // button text change. A non-Boolean payload does nothing. An empty payload list falls
            // through to a full bind.
            if (payloads[0] is Boolean) {
                // This cast assumes the changed position holds an entry row.
                val viewHolder = holder as ItemViewHolder
                val isExpanded = payloads[0] as Boolean
                applyExpandState(viewHolder, isExpanded)
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == TYPE_HISTORY -> createItemHolder(parent)
            viewType == TYPE_HEADER -> createHeaderHolder(parent)
            viewType == TYPE_FOOTER -> createFooterHolder(parent)
            viewType == TYPE_EMPTY_STATE -> createEmptyStateHolder(parent)
            else -> createItemHolder(parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    private fun createItemHolder(group: ViewGroup): ItemViewHolder {
        val inflater = LayoutInflater.from(context);
        val holder = ItemViewHolder(inflater.inflate(R.layout.item_history, group, false));
        return holder;
    }

    private fun createHeaderHolder(group: ViewGroup): HeaderViewHolder {
        val inflater = LayoutInflater.from(context);
        val holder = HeaderViewHolder(inflater.inflate(R.layout.item_history_header, group, false));
        return holder;
    }

    private fun createFooterHolder(group: ViewGroup): FooterViewHolder {
        val inflater = LayoutInflater.from(context);
        val holder = FooterViewHolder(inflater.inflate(R.layout.item_history_footer, group, false));
        return holder;
    }

    private fun createEmptyStateHolder(group: ViewGroup): EmptyStateHolder {
        val inflater = LayoutInflater.from(context);
        val holder = EmptyStateHolder(inflater.inflate(R.layout.item_empty_history, group, false));
        return holder;
    }

    private fun bindEmptyState(holder: RecyclerView.ViewHolder) {
        // The row's type must be TYPE_EMPTY_STATE, so the holder is an EmptyStateHolder.
        holder as EmptyStateHolder

        holder.message.text = context.getString(R.string.msgNoHistory)
        holder.actionBtn.text = context.getString(R.string.btnAboutDoc)
        holder.actionBtn.setOnClickListener { listener.onActionClick() }
        holder.icon.setImageResource(R.drawable.ic_no_history)
    }

    private fun bindHeader(holder: RecyclerView.ViewHolder, value: TypedValue) {
        holder as HeaderViewHolder
        // A header row's value must be a HistoryHeader, or this cast throws.
        val header = value.value as HistoryHeader

        val doc = header.document
        val showDelete = header.deleteVisibility

        // Status color, text and icon are set only when the document has a status.
        doc.status?.let {
            holder.statusText.setTextColor(ContextCompat.getColor(context, it.colorResId))
            holder.statusText.text = context.getString(it.stringResId)
            holder.statusText.setLabelIcon(it.iconResId)
        }
        doc.expirationDate?.let {
            val formattedDate = DateFormatter.format(it)
            holder.expirationDate.text = context.getString(R.string.expires_at, formattedDate)
            // The expiration background is made visible only when an expiration date exists.
            holder.expirationBg.visibility = View.VISIBLE
        }

        // Preview is offered only when the document has a current file. Delete follows the
        // header's deleteVisibility flag.
        holder.previewBtn.visibility = if (doc.currentFile == null) View.GONE else View.VISIBLE
        holder.deleteBtn.visibility = if (showDelete) View.VISIBLE else View.GONE

        holder.previewBtn.setOnClickListener {
            listener.onPreviewClick()
        }
        holder.deleteBtn.setOnClickListener {
            listener.onDeleteClick()
        }
    }

    private fun bindItem(holder: RecyclerView.ViewHolder, value: TypedValue, position: Int) {
        holder as ItemViewHolder
        val item = value.value as HistoryEntry

        // One status color is reused for the status text and the vertical divider.
        val color = ContextCompat.getColor(context, item.documentStatus.colorResId)

        holder.userName.text = formatActorName(item.actor)
        holder.userAction.text = context.getString(item.action.stringResId)
        // The reason is shown as HTML through the history_reason format. It is hidden when null or
        // empty.
        if (!item.reason.isNullOrEmpty()) {
            holder.reasonText.visibility = View.VISIBLE
            holder.reasonText.text = context.getString(R.string.history_reason, item.reason).getHtml()
        } else {
            holder.reasonText.visibility = View.GONE
        }

        if (!item.comment.isNullOrEmpty()) {
            holder.commentText.visibility = View.VISIBLE
            holder.commentText.text = context.getString(R.string.history_comment, item.comment).getHtml()
            // The limit is lifted before layout so that lineCount in the posted block counts the
            // whole comment.
            holder.commentText.maxLines = Int.MAX_VALUE
            // Measure the full comment once laid out, then collapse long ones
            holder.commentText.post {
                // The item is re-read by current position because the holder may have moved since
                // binding; a holder without a position, or now on another kind of row, is skipped.
                // The measured count is stored on the model.
                val updatedItem = items.getOrNull(holder.adapterPosition)?.value as? HistoryEntry ?: return@post
                updatedItem.originalLineCount = holder.commentText.lineCount
                // A comment needs more than 5 lines to get the button and fold to 3 lines. For
                // example, 6 lines show 3 plus the button, while 4 or 5 lines show in full with no
                // button.
                if (updatedItem.originalLineCount > 5) {
                    applyExpandState(holder, updatedItem.isExpanded)
                    holder.expandBtn.visibility = View.VISIBLE
                } else {
                    holder.commentText.maxLines = Int.MAX_VALUE
                    holder.expandBtn.visibility = View.GONE
                }
            }
        } else {
            holder.commentText.visibility = View.GONE
            holder.expandBtn.visibility = View.GONE
        }

        // Flips the flag on the entry bound here, then notifies the row's current position with
        // the new flag as payload. Only the payload overload runs, so the comment is not measured
        // again.
        holder.expandBtn.setOnClickListener {
            item.isExpanded = !item.isExpanded
            notifyItemChanged(holder.adapterPosition, item.isExpanded)
        }

        holder.date.text = item.date.getRelativeTime(context)
        holder.status.text = context.getString(item.documentStatus.stringResId)
        holder.status.setTextColor(color)
        holder.verticalDivider.setBackgroundColor(color)
        holder.bullet.setImageResource(item.documentStatus.iconResId)

        // The divider is hidden on the last row: with 5 items, position 4 has none.
        holder.divider.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE

        bindAvatar(holder.profileImage, item.actor)
    }

    /**
     * Actors with isBankUser get a fixed label. Other actors are shown with their displayName and
     * roleLabel.
     */
    private fun formatActorName(actor: HistoryActor) = if (actor.isBankUser) {
        context.getString(R.string.history_user_bcr)
    } else {
        context.getString(R.string.history_user_me, actor.displayName, actor.roleLabel)
    }

    private fun applyExpandState(holder: ItemViewHolder, isExpanded: Boolean) {
        if (isExpanded) {
            holder.commentText.maxLines = Int.MAX_VALUE
            holder.expandBtn.text = context.getText(R.string.history_less_details)
        } else {
            // A folded comment shows 3 lines, fewer than the 5-line threshold that triggers
            // folding.
            holder.commentText.maxLines = 3
            holder.expandBtn.text = context.getText(R.string.history_more_details)
        }
    }

    private fun bindAvatar(profileImg: ImageView, actor: HistoryActor) {
        if (actor.isBankUser) {
            profileImg.setImageResource(R.drawable.ic_bcr_logo)
            // 8dp converted to pixels
            val padding = (8 * context.resources.displayMetrics.density + 0.5f).toInt()
            profileImg.setPadding(padding, padding, padding, padding)
            // The avatar's background must be a GradientDrawable, or this cast throws.
            val bg = profileImg.background as GradientDrawable
            bg.setColor(ContextCompat.getColor(context, R.color.errorColor))
        } else {
            // Takes the first character of displayName, uppercased, so displayName must not be
            // empty.
            val letter = actor.displayName[0].toUpperCase()
            profileImg.setImageDrawable(createTextDrawable(context, letter.toString(), R.color.neutralColor))
            // Padding is reset because a recycled holder may still carry the 8dp padding set for
            // an isBankUser row.
            profileImg.setPadding(0, 0, 0, 0)
            val bg = profileImg.background as GradientDrawable
            bg.setColor(ContextCompat.getColor(context, R.color.neutralColor))
        }
    }

    /**
     * Clears and refills the list passed to the constructor, so the caller's list changes too.
     */
    fun setItems(list: List<TypedValue>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    /**
     * Views of one history entry row, bound by bindItem and updated by applyExpandState.
     */
    class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val bullet: ImageView = itemView.findViewById(R.id.bullet)
        val profileImage: ImageView = itemView.findViewById(R.id.profileImage)
        val date: TextView = itemView.findViewById(R.id.date)
        val userName: TextView = itemView.findViewById(R.id.userName)
        val userAction: TextView = itemView.findViewById(R.id.userAction)
        val reasonText: TextView = itemView.findViewById(R.id.reasonText)
        val commentText: TextView = itemView.findViewById(R.id.commentText)
        val status: TextView = itemView.findViewById(R.id.status)
        val expandBtn: QButton = itemView.findViewById(R.id.expandBtn)
        val verticalDivider: View = itemView.findViewById(R.id.verticalDivider)
        val divider: View = itemView.findViewById(R.id.divider)
    }

    /**
     * The footer has no bound views. Binding it only clears its click listener.
     */
    class FooterViewHolder(itemView: View) : BaseViewHolder(itemView)

    /**
     * Views of the document header, filled by bindHeader from a HistoryHeader.
     */
    class HeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val statusText: QLabel = itemView.findViewById(R.id.statusText)
        val deleteBtn: ImageButton = itemView.findViewById(R.id.deleteBtn)
        val previewBtn: ImageButton = itemView.findViewById(R.id.previewBtn)
        val expirationBg: View = itemView.findViewById(R.id.expirationBg)
        val expirationDate: TextView = itemView.findViewById(R.id.expirationDate)
    }

    /**
     * Views of the empty state, filled by bindEmptyState with fixed strings and icon.
     */
    class EmptyStateHolder(itemView: View) : BaseViewHolder(itemView) {
        val message: TextView = itemView.findViewById(R.id.message)
        val actionBtn: QButton = itemView.findViewById(R.id.actionBtn)
        val icon: ImageView = itemView.findViewById(R.id.icon)
    }

    /**
     * onDeleteClick and onPreviewClick come from the header's buttons. onActionClick comes from
     * the empty state's button.
     */
    interface HistoryListener {
        fun onDeleteClick()

        fun onPreviewClick()

        fun onActionClick()
    }
}
