/*
 * Shows a notifications list that mixes section header rows and notification rows, chosen by each
 * item's TypedValue.type. Notification rows show the Message's title, body and date, an unread
 * background, and an icon picked by the payload type. Tapping a row first marks it opened through
 * the listener. Then it either toggles an inline description, with at most one row expanded at a
 * time as tracked by expandedPosition, or sends a payload-specific callback. Expand and collapse
 * rebinds pass a Boolean payload, so the partial onBindViewHolder updates only the description
 * visibility and the background.
 */
package ro.pellavio.casamea.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.BaseViewHolder
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.models.inbox.Message
import ro.pellavio.casamea.models.inbox.NotificationAction as NotificationType
import ro.pellavio.casamea.utils.DateFormatter

/**
 * Each item's type decides its row: TYPE_SECTION rows hold a String and TYPE_NOTIFICATION rows
 * hold a Message.
 */
class NotificationsListAdapter(
        private val context: Context,
        private val items: ArrayList<TypedValue>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter position of the one row whose description is shown, or -1 for none; set by taps and
     * reset by clear or by tapping the expanded row again.
     */
    private var expandedPosition = -1

    /**
     * Primary color, read once in init, used to tint every notification icon except
     * DocumentNotification ones.
     */
    private val colorFilter: Int

    /**
     * Must be assigned before the first row is tapped, because the click handlers read it without
     * a check.
     */
    lateinit var listener: Listener

    init {
        // Ids come from getItemId, which uses each item's hashCode.
        setHasStableIds(true)
        colorFilter = ContextCompat.getColor(context, R.color.colorPrimary)
    }

    private fun createNotificationViewHolder(parent: ViewGroup): ItemViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_notification, parent, false)
        return ItemViewHolder(view)
    }

    private fun createSectionViewHolder(parent: ViewGroup): SectionViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_section_notification, parent, false)
        return SectionViewHolder(view)
    }

    private fun bindNotificationViewHolder(viewHolder: RecyclerView.ViewHolder, value: TypedValue, position: Int) {
        val holder = viewHolder as ItemViewHolder
        val notification = value.value as Message
        val model = notification.payload
        holder.title.text = notification.title
        holder.subtitle.text = notification.body
        // A null contextMessage shows empty text; whether the description layout is visible
        // depends only on expandedPosition.
        holder.description.text = notification.contextMessage ?: ""
        holder.descriptionView.visibility = if (expandedPosition == position) View.VISIBLE else View.GONE
        holder.date.text = DateFormatter.format(notification.creationDate)
        // Both branches set the background because holders are recycled between opened and unread
        // messages.
        if (notification.isOpened) {
            holder.rootView.background = null
        } else {
            holder.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.unread_background))
        }
        // DocumentNotification uses its status icon untinted and clears any tint left from an
        // earlier binding of this holder; every other payload type gets a fixed drawable tinted
        // with colorFilter.
        val (iconRes, iconTintColor) = when (model) {
            is NotificationType.DocumentNotification -> {
                holder.icon.clearColorFilter()
                model.documentStatus.iconResId to null
            }
            is NotificationType.DocumentCancellationNotification,
            is NotificationType.DocumentCollabNotification,
            is NotificationType.DocumentBulkNotification,
            is NotificationType.DocumentCancellationCollabNotification -> R.drawable.ic_doc_cancelled to colorFilter
            is NotificationType.ApprovalReminderNotification,
            is NotificationType.OfferReminderNotification -> R.drawable.ic_reminder to colorFilter
            is NotificationType.InvitationNotification,
            is NotificationType.CollaboratorClosedLoanNotification,
            is NotificationType.InvitationStatusNotification,
            is NotificationType.InvitationStatusRemoveNotification -> R.drawable.ic_snackbar_collab to colorFilter
            else -> R.drawable.ic_folder to colorFilter
        }
        iconTintColor?.let { holder.icon.setColorFilter(it) }
        holder.icon.setImageResource(iconRes)
        // The handler captures the position from bind time, and expandedPosition is compared
        // against that value.
        holder.itemView.setOnClickListener {
            // Reports the id only on the first tap and flags the Message opened in memory, so
            // later binds draw it as read.
            if (!notification.isOpened) {
                listener.onItemIdSelected(notification.id)
                notification.isOpened = true
            }
            // If has extra message, just expand the description view
            if (notification.contextMessage != null) {
                // Example: with row 3 expanded, a tap on row 5 sets expandedPosition to 5 and
                // rebinds rows 3 and 5, so 3 collapses and 5 expands; tapping row 5 again sets -1
                // and rebinds only row 5.
                if (expandedPosition != position) {
                    // Expand description
                    listener.onDocumentIdClick(notification.payload.pushActionResId)
                    val prevExpandedPosition = expandedPosition
                    expandedPosition = position
                    // Collapse previous
                    if (prevExpandedPosition != -1) {
                        // The Boolean payload sends this rebind to the partial onBindViewHolder
                        // instead of a full bind.
                        notifyItemChanged(prevExpandedPosition, notification.isOpened)
                    }
                    // Expand current
                    notifyItemChanged(expandedPosition, notification.isOpened)
                } else {
                    expandedPosition = -1  // Close expanded Item
                    notifyItemChanged(position, notification.isOpened)
                }
            } else {
                // Rows without a contextMessage never expand; they report pushActionResId and then
                // navigate by payload type.
                listener.onDocumentIdClick(notification.payload.pushActionResId)
                dispatchNotificationAction(notification)
            }
        }
    }

    /**
     * Only six payload types have dedicated callbacks; every other type, including cancellation,
     * bulk, approval reminder and invitation notifications, ends in onOtherNotificationClick.
     */
    private fun dispatchNotificationAction(message: Message) {
        when (val form = message.payload) {
            is NotificationType.DocumentNotification -> listener.onDocumentClick(form)
            is NotificationType.DocumentCollabNotification -> listener.onCollabDocumentClick(form)
            is NotificationType.DocumentCancellationCollabNotification -> listener.onCancellationClick(form)
            is NotificationType.OfferReminderNotification -> listener.onReminderClick()
            is NotificationType.CollaboratorClosedLoanNotification -> listener.onSnackbarCollabClick()
            is NotificationType.InvitationStatusNotification -> listener.onCollabClick()
            else -> listener.onOtherNotificationClick()
        }
    }

    private fun bindSectionViewHolder(viewHolder: RecyclerView.ViewHolder, value: TypedValue) {
        val holder = viewHolder as SectionViewHolder
        holder.title.text = value.value as String
        // Header rows do not react to taps.
        holder.itemView.setOnClickListener(null)
    }

    /**
     * Appends to the end of the list, e.g. 10 existing plus 5 new items notifies an insert at 10
     * with count 5.
     */
    fun addItems(items: List<TypedValue>) {
        val size = itemCount
        this.items.addAll(items)
        notifyItemRangeInserted(size, itemCount - size)
    }

    fun clear() {
        // Resetting here keeps a stale position from expanding a row in the next data set.
        expandedPosition = -1
        items.clear()
        notifyDataSetChanged()
    }

    fun getLastItemDate(): Date {
        // The list must be non-empty and end with a Message; an empty list or a trailing section
        // row throws.
        return (items[itemCount - 1].value as Message).creationDate
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // The Int hash is widened to Long.
        return items[position].hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val value = items[position]
        val type = getItemViewType(position)
        when {
            type == TYPE_SECTION -> bindSectionViewHolder(holder, value)
            // A type other than these two gets no text, only a cleared click listener.
            type == TYPE_NOTIFICATION -> bindNotificationViewHolder(holder, value, position)
            else -> holder.itemView.setOnClickListener(null)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        when {
            payloads.isNotEmpty() -> {
                // Only a Boolean first payload is handled, and the holder is then cast to
                // ItemViewHolder; other non-empty payloads leave the row unchanged.
                if (payloads[0] is Boolean) {
                    holder as ItemViewHolder
                    holder.descriptionView.visibility = if (expandedPosition == position) View.VISIBLE else View.GONE
                    val notificationOpened = payloads[0] as Boolean
                    // The background follows the payload value, not the bound item's own isOpened.
                    if (notificationOpened) {
                        holder.rootView.background = null
                    } else {
                        holder.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.unread_background))
                    }
                }
            }
            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            TYPE_SECTION -> createSectionViewHolder(parent)
            TYPE_NOTIFICATION -> createNotificationViewHolder(parent)
            else -> createSectionViewHolder(parent)
        }
    }

    class SectionViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

    /**
     * Child views are looked up once per holder and reused on every bind.
     */
    class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val subtitle: TextView = itemView.findViewById(R.id.subtitle)
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val descriptionView: View = itemView.findViewById(R.id.descriptionLayout)
        val rootView: View = itemView.findViewById(R.id.rootView)
        val description: TextView = itemView.findViewById(R.id.description)
        val date: TextView = itemView.findViewById(R.id.date)
    }

    interface Listener {
        fun onItemIdSelected(id: Long)
        fun onDocumentClick(form: NotificationType.DocumentNotification)
        fun onCollabDocumentClick(form: NotificationType.DocumentCollabNotification)
        fun onCollabClick()
        fun onSnackbarCollabClick()
        fun onReminderClick()
        fun onCancellationClick(form: NotificationType.DocumentCancellationCollabNotification)
        fun onOtherNotificationClick()
        fun onDocumentIdClick(id: Int)
    }

    companion object {

        /**
         * Compared against TypedValue.type in both onCreateViewHolder and onBindViewHolder.
         */
        val TYPE_SECTION = 0
        val TYPE_NOTIFICATION = 1
    }
}
