/*
 * Renders a mixed list of TypedValue rows and picks a layout and a bind method from each item's
 * type. The rows can be section titles, a horizontally scrolling strip of invitations, loan
 * summary cards, empty-state rows or an archived label. The payload in TypedValue.value depends on
 * the type: a String for section titles and the loan empty state, an ArrayList of Invitation for
 * the strip, and an Applicant for a loan card. The archive flag gives loan cards a closed-on date
 * and a lock icon, with no click. When the strip is recycled, its scroll state is saved and then
 * restored on the next bind. All taps go to one LoansListener, which is also handed to the nested
 * InvitationAdapter.
 */
package ro.pellavio.casamea.adapters

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.BaseViewHolder
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.models.Applicant
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.createTextDrawable
import ro.pellavio.casamea.utils.getHtml
import ro.pellavio.casamea.utils.toDateReverse

class LoansListAdapter(
    private val context: Context,
    private val items: ArrayList<TypedValue>,
    private val archive: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each value must match a TypedValue.type, and each one selects one layout in
     * onCreateViewHolder. Both the create and bind switches fall back to a plain section row for
     * unknown types.
     */
    companion object {
        val TYPE_SECTION_INVITE = 0
        val TYPE_SECTION_LOANS = 1
        val TYPE_INVITE = 2
        val TYPE_LOAN = 3
        val TYPE_INVITE_EMPTY = 4
        val TYPE_LOAN_EMPTY = 5
        val TYPE_LOANS_ARCHIVE = 6
    }

    /**
     * bindInvite reads this when it builds the nested adapter, so it must be set before the first
     * invitation strip is bound, not just before a tap.
     */
    lateinit var listener: LoansListener

    init {
        // Ids come from each item's hashCode in getItemId.
        setHasStableIds(true)
    }

    /**
     * A single slot for the nested invitations list's scroll state. onViewRecycled fills it, and
     * the next bindInvite or setItems empties it; null means there is nothing to restore.
     */
    private var recyclerViewState: Parcelable? = null

    private fun createInviteEmptyViewHolder(group: ViewGroup): EmptyItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_empty_state_invites, group, false)
        return EmptyItemViewHolder(view)
    }

    private fun createLoanEmptyViewHolder(group: ViewGroup): EmptyItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_empty_state_loans, group, false)
        return EmptyItemViewHolder(view)
    }

    private fun createInviteViewHolder(group: ViewGroup): InviteViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_list, group, false)
        // The snap helper and the horizontal layout manager are attached once, when the holder is
        // created. Later binds only swap the adapter.
        val linearSnapHelper: SnapHelper = LinearSnapHelper()
        val inviteViewHolder = InviteViewHolder(view)
        linearSnapHelper.attachToRecyclerView(inviteViewHolder.list)
        inviteViewHolder.list.setHasFixedSize(true)
        inviteViewHolder.list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        return inviteViewHolder
    }

    private fun createLoanViewHolder(group: ViewGroup): LoanSummaryViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_collab_loan, group, false)
        return LoanSummaryViewHolder(view)
    }

    private fun createArchivedLabelViewHolder(group: ViewGroup): EmptyItemViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.item_archived_loan_label, group, false)
        return EmptyItemViewHolder(root)
    }

    private fun createSectionViewHolder(group: ViewGroup): SectionViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.item_section_title, group, false)
        return SectionViewHolder(root)
    }

    private fun createSectionWithIconViewHolder(group: ViewGroup): SectionWithIconViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_section_title_with_icon, group, false)
        return SectionWithIconViewHolder(view)
    }

    private fun setCardBackground(holder: LoanSummaryViewHolder, color: Int, alpha: Float) {
        // color is a resolved color int, not a resource id. alpha fades only the text and the
        // icon, not the background.
        holder.docsToLoadLayout.setBackgroundColor(color)

        holder.docsToLoadText.alpha = alpha
        holder.docsToLoadImage.alpha = alpha
    }

    private fun bindArchivedLoan(loan: Applicant, holder: LoanSummaryViewHolder) {
        // archive is fixed per adapter, so every loan card in an archive list takes the closed
        // branch.
        if (archive){
            holder.docsToLoadText.text =
                context.getString(R.string.label_loan_closed_on,
                    loan.resolutionDate?.toDateReverse())
            setCardBackground(holder, context.resources.getColor(R.color.white),1.0f)
            holder.docsToLoadImage.setImageResource(R.drawable.ic_lock)
        }else {
            bindActiveLoan(loan, holder)
        }
    }

    private fun bindActiveLoan(loan: Applicant, holder: LoanSummaryViewHolder) {
        holder.docsToLoadImage.setImageResource(R.drawable.ic_icon_doc_dark)

        // Any pending count above zero tints the card with the primary tone at full opacity. A
        // count of 0 leaves it white, with text and icon at 30% opacity.
        if (loan.pendingDocs > 0) {
            setCardBackground(holder, context.resources.getColor(R.color.colorPrimary06),1.0f)
        }else {
            setCardBackground(holder, context.resources.getColor(R.color.white),0.3f)
        }
        // pendingDocs is used twice: once as the number, and once to pick the plural word for it.
        // The formatted string is then passed through getHtml.
        holder.docsToLoadText.text = context.getString(
            R.string.label_pending_docs,
            loan.pendingDocs,
            context.resources.getQuantityString(R.plurals.docs, loan.pendingDocs)
        ).getHtml()

    }

    private fun bindEmptyItem(holder: RecyclerView.ViewHolder, item: TypedValue) {

        holder.itemView.setOnClickListener(null)
        (holder as EmptyItemViewHolder).description?.text = item.value as String
    }

    private fun bindInvite(holder: RecyclerView.ViewHolder, item: TypedValue) {
        // The cast holds because onCreateViewHolder creates InviteViewHolder for TYPE_INVITE.
        val inviteViewHolder = holder as InviteViewHolder
        // Restore the scroll position saved when the invitations list was recycled
        if (recyclerViewState != null) {
            inviteViewHolder.list.layoutManager?.onRestoreInstanceState(recyclerViewState)
            // Clearing after the restore stops the same state from being applied to a later strip.
            recyclerViewState = null

        }
        // The row always shows the invitations it is bound to.
        val newAdapter = InvitationAdapter(context, item.value as ArrayList<Invitation>)
        // Invitation taps reach the same listener as loan and section taps.
        newAdapter.listener = listener
        inviteViewHolder.list.adapter = newAdapter
    }

    private fun bindLoan(holder: RecyclerView.ViewHolder, item: TypedValue) {
        val holder = holder as LoanSummaryViewHolder

        // The value must be an Applicant, or the cast throws.
        val loan = item.value as Applicant


        holder.title.text = loan.getFullName()
        holder.address.text = loan.property?.getPropertyDetailsText()

        val drawable = context.createTextDrawable(loan.getInitials(), R.color.status_accepted)
        holder.icon.setImageDrawable(drawable)
        holder.icon.setPadding(0, 0, 0, 0)

        // Sets the docs area to either the archived or the active look.
        bindArchivedLoan(loan, holder)

        // In archive mode no click listener is ever set on loan cards.
        if (!archive)
            holder.itemView.setOnClickListener { listener.onLoanClick(loan) }
    }

    private fun bindSection(holder: RecyclerView.ViewHolder, item: TypedValue) {
        (holder as SectionViewHolder).title.text = item.value as String
        holder.itemView.setOnClickListener(null)
    }

    private fun bindSectionWithIcon(holder: RecyclerView.ViewHolder, item: TypedValue) {
        // bindSection sets the title and clears the row's click listener. After that, only the
        // icon is clickable.
        bindSection(holder, item)
        // This cast, used as a statement, smart-casts holder for the next line and throws if the
        // holder is a plain SectionViewHolder.
        holder as SectionWithIconViewHolder
        holder.icon.setOnClickListener {
            listener.onSectionIconClick()
        }
    }

    fun appendItems(list: List<TypedValue>) {
        // Example: with 4 items and 3 appended, positions 4 to 6 are reported as inserted, so
        // existing rows are not rebound.
        val initialItemCount = itemCount
        items.addAll(list)
        notifyItemRangeInserted(initialItemCount, list.size)
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun setItems(list: List<TypedValue>) {
        // Drops any saved strip scroll state so it is not applied to the new data.
        recyclerViewState = null
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // The Int hash is widened to Long, so items with equal hashCodes share an id.
        return items[position].hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // The item's type is the view type directly, so it must equal one of the companion
        // constants to get its own layout.
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val itemViewType = getItemViewType(position)

        when {
            itemViewType == TYPE_SECTION_INVITE -> bindSection(holder, item)

            itemViewType == TYPE_SECTION_LOANS -> bindSectionWithIcon(holder, item)

            itemViewType == TYPE_INVITE -> bindInvite(holder, item)

            itemViewType == TYPE_LOAN -> bindLoan(holder, item)

            // These rows bind no data; only the click listener is cleared.
            itemViewType == TYPE_INVITE_EMPTY || itemViewType == TYPE_LOANS_ARCHIVE ->
                holder.itemView.setOnClickListener(null)

            itemViewType == TYPE_LOAN_EMPTY -> bindEmptyItem(holder, item)

            else -> holder.itemView.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            TYPE_SECTION_INVITE -> createSectionViewHolder(parent)
            TYPE_SECTION_LOANS -> createSectionWithIconViewHolder(parent)
            TYPE_INVITE -> createInviteViewHolder(parent)
            TYPE_LOAN -> createLoanViewHolder(parent)
            TYPE_INVITE_EMPTY -> createInviteEmptyViewHolder(parent)
            TYPE_LOAN_EMPTY -> createLoanEmptyViewHolder(parent)
            TYPE_LOANS_ARCHIVE -> createArchivedLabelViewHolder(parent)
            else -> createSectionViewHolder(parent)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is InviteViewHolder) {
            // Only the most recently recycled strip's state is kept.
            recyclerViewState = holder.list.layoutManager?.onSaveInstanceState()
        }
    }

    class InviteViewHolder(itemView: View) : BaseViewHolder(itemView) {
        internal val list: RecyclerView = itemView.findViewById(R.id.list)
    }

    class LoanSummaryViewHolder(itemView: View) : BaseViewHolder(itemView) {
        internal val icon: ImageView = itemView.findViewById(R.id.icon)
        internal val title: TextView = itemView.findViewById(R.id.title)
        internal val address: TextView = itemView.findViewById(R.id.address)
        internal val docsToLoadLayout: LinearLayout = itemView.findViewById(R.id.docsToLoadLayout)
        internal val docsToLoadImage: ImageView = itemView.findViewById(R.id.docsToLoadImage)
        internal val docsToLoadText: TextView = itemView.findViewById(R.id.docsToLoadText)
    }

    /**
     * Open so that SectionWithIconViewHolder can extend it and still be filled by bindSection.
     */
    open class SectionViewHolder(itemView: View) : BaseViewHolder(itemView) {
        internal val title: TextView = itemView.findViewById(R.id.title)
    }

    class SectionWithIconViewHolder(itemView: View) : SectionViewHolder(itemView) {
        internal val icon: ImageView = itemView.findViewById(R.id.icon)
    }

    class EmptyItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Nullable so that a layout with no description view can still be bound.
         */
        internal val description: TextView? = itemView.findViewById(R.id.description)
    }

    /**
     * Also used as InvitationAdapter's listener type, so one implementation handles taps from both
     * lists.
     */
    interface LoansListener {
        fun onInviteClick(invitation: Invitation)
        fun onLoanClick(loan: Applicant)
        fun onSectionIconClick()
    }
}
