/*
 * Shows the rows of one loan's collaboration screen: section titles, a property header in an
 * unknown or a filled-in form, collaborator invitations, users with document access, a final-loan
 * notice and an about button. RecyclerView asks getItemViewType for each row's stored type code,
 * then passes that code to onCreateViewHolder to pick a layout and to onBindViewHolder to pick a
 * bind method. Each bind method casts the holder and the row value to fixed classes. The property
 * header row is shared state: updateHouseDetails rewrites it, and invitation clicks read it back
 * through findPropertyDetails when the click happens. The isLoanFinal flag is fixed at
 * construction and makes every row read-only.
 */
package ro.pellavio.casamea.adapters

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welmeren.qbutton.QButton
import com.welmeren.qlabel.QLabel
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.BaseViewHolder
import ro.pellavio.casamea.models.UserProfile
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.models.InvitationStatus
import ro.pellavio.casamea.models.PropertyDetails
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.createTextDrawable

/**
 * Shows a mixed list of TypedValue rows. Each row's type code picks both the layout and the bind
 * method, so a type code and its value class must match or the cast in the bind method throws.
 */
class CollaboratorsListAdapter(
    private val context: Context,
    private val items: ArrayList<TypedValue>,
    private val isLoanFinal: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * It is read only inside click lambdas, so it must be assigned before the user taps a row; an
     * unset listener throws UninitializedPropertyAccessException at that tap.
     */
    lateinit var listener: CollaboratorsListener

    /**
     * These public getters expose the private codes so callers can build TypedValue rows with
     * matching types. TYPE_COLLAB is 0, not 1.
     */
    companion object {
        val sectionType: Int
            get() = TYPE_SECTION
        val collabType: Int
            get() = TYPE_COLLAB
        val houseType: Int
            get() = TYPE_HOUSE
        val houseCompletedType: Int
            get() = TYPE_HOUSE_COMPLETED
        val loanFinalType: Int
            get() = TYPE_LOAN_FINAL
        val accessToDocType: Int
            get() = TYPE_ACCESS_TO_DOC
        val aboutCollabType: Int
            get() = TYPE_ABOUT_COLLAB

        /**
         * These codes must stay distinct, because RecyclerView pools recycled holders by view type
         * and a shared code would hand one layout's holder to another's bind method.
         */
        private const val TYPE_SECTION = 1
        private const val TYPE_COLLAB = 0
        private const val TYPE_HOUSE = 2
        private const val TYPE_HOUSE_COMPLETED = 3
        private const val TYPE_LOAN_FINAL = 4
        private const val TYPE_ACCESS_TO_DOC = 5
        private const val TYPE_ABOUT_COLLAB = 6
    }

    init {
        // Each ID comes from getItemId, so RecyclerView treats a row whose hashCode changes as a
        // new item rather than an updated one.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // The stored code goes straight to RecyclerView, so a code outside the constants reaches
        // the else branch of both onCreateViewHolder and onBindViewHolder.
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemCollab = items[position]
        val type = getItemViewType(position)
        // Every branch must agree with onCreateViewHolder's choice of holder class, or the cast at
        // the start of the bind method throws; an unknown code gets a section holder there and
        // only has its click listener cleared here.
        when {
            type == TYPE_COLLAB -> bindCollaboratorViewHolder(holder, itemCollab)
            type == TYPE_SECTION -> bindSectionViewHolder(holder, itemCollab)
            type == TYPE_HOUSE -> bindUnknownHouseViewHolder(holder)
            type == TYPE_HOUSE_COMPLETED -> bindHouseViewHolder(holder, itemCollab)
            type == TYPE_LOAN_FINAL -> bindFinalLoanViewHolder(holder)
            type == TYPE_ACCESS_TO_DOC -> bindAccessToDocViewHolder(holder, itemCollab)
            type == TYPE_ABOUT_COLLAB -> bindAboutCollabViewHolder(holder)
            else -> holder.itemView.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_COLLAB -> createCollaboratorViewHolder(parent)
            TYPE_SECTION -> createSectionViewHolder(parent)
            TYPE_HOUSE -> createUnknownHouseViewHolder(parent)
            TYPE_HOUSE_COMPLETED -> createHouseViewHolder(parent)
            TYPE_LOAN_FINAL -> createFinalLoanViewHolder(parent)
            // Access rows reuse the collaborator layout and ItemViewHolder, so
            // bindAccessToDocViewHolder hides the expand button and waiting icon and clears the
            // click listener itself.
            TYPE_ACCESS_TO_DOC -> createCollaboratorViewHolder(parent)
            TYPE_ABOUT_COLLAB -> createAboutCollabViewHolder(parent)
            else -> createSectionViewHolder(parent)
        }
    }

    /**
     * This edits the ArrayList passed to the constructor, so the caller's list changes too;
     * notifyDataSetChanged rebinds every row.
     */
    fun updateItems(list: List<TypedValue>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun updateHouseDetails(details: PropertyDetails?) {
        // This finds the first header row in either form; with no header, indexOfFirst returns -1
        // and the assignment throws IndexOutOfBoundsException. Setting the type to
        // TYPE_HOUSE_COMPLETED makes RecyclerView create a HouseViewHolder for that position.
        val pos = items.indexOfFirst { it.type == TYPE_HOUSE_COMPLETED || it.type == TYPE_HOUSE }
        items[pos] = TypedValue(TYPE_HOUSE_COMPLETED, details)
        notifyItemChanged(pos)
    }

    private fun findPropertyDetails(): PropertyDetails? {
        // first throws NoSuchElementException when no header row exists; the safe cast returns
        // null for an unknown-header value that is not a PropertyDetails.
        return items.first { it.type == TYPE_HOUSE_COMPLETED || it.type == TYPE_HOUSE }.value as? PropertyDetails
    }

    private fun createAboutCollabViewHolder(parent: ViewGroup): AboutCollabViewHolder {
        return AboutCollabViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_about_collab, parent, false)
        )
    }

    private fun createCollaboratorViewHolder(parent: ViewGroup): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_collaborator, parent, false)
        )
    }

    private fun createHouseViewHolder(parent: ViewGroup): HouseViewHolder {
        return HouseViewHolder(
            LayoutInflater.from(context).inflate(R.layout.header_property, parent, false)
        )
    }

    private fun createFinalLoanViewHolder(parent: ViewGroup): FinalLoanViewHolder {
        return FinalLoanViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_archived_loan_label, parent, false)
        )
    }

    private fun createSectionViewHolder(parent: ViewGroup): SectionViewHolder {
        return SectionViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_section_title, parent, false)
        )
    }

    private fun createUnknownHouseViewHolder(parent: ViewGroup): UnknownHouseViewHolder {
        return UnknownHouseViewHolder(
            LayoutInflater.from(context).inflate(R.layout.header_property_unknown, parent, false)
        )
    }

    private fun bindAboutCollabViewHolder(holder: RecyclerView.ViewHolder) {
        holder as AboutCollabViewHolder
        holder.aboutCollab.setOnClickListener { listener.onAboutCollabClicked() }
    }

    private fun bindCollaboratorViewHolder(holder: RecyclerView.ViewHolder, item: TypedValue) {
        holder as ItemViewHolder
        val invitation = item.value as Invitation
        val collab = invitation.collaborator
        // The title falls back from the collaborator's display name to the invitation email, then
        // to the generic invite string.
        val display = collab?.getDisplayName()  ?: invitation.email

        holder.title.text = display ?: context.getString(R.string.item_collab_invite)
        holder.subtitle.text = invitation.loanRole.label

        val status = invitation.status

        // Holders are recycled, so each branch sets typeface, profile image, waiting-icon
        // visibility and text size again; otherwise one row's styling would stay on the next row
        // bound to that holder.
        when (status) {
            InvitationStatus.INV_ACCEPTED -> {
                // orEmpty yields an empty string when no collaborator is attached, so
                // createTextDrawable never receives null.
                val firstLetters = invitation.collaborator?.getFirstLetters().orEmpty()
                val drawable = createTextDrawable(context, firstLetters, R.color.status_accepted)
                holder.profileImage.setImageDrawable(drawable)
                holder.profileImage.setPadding(0, 0, 0, 0)
                holder.title.setTypeface(null, Typeface.BOLD)
                holder.waitingIcon.visibility = View.GONE
                holder.title.setTextSize(COMPLEX_UNIT_SP, 16f)
            }
            InvitationStatus.INV_PENDING -> {
                holder.title.typeface = Typeface.create("sans-serif-medium", Typeface.ITALIC)
                holder.profileImage.setImageResource(R.drawable.ic_unknown_user)
                holder.waitingIcon.visibility = View.VISIBLE
                holder.title.setTextSize(COMPLEX_UNIT_SP, 14f)
            }
            else -> {
                holder.title.typeface = Typeface.create("sans-serif-medium", Typeface.ITALIC)
                holder.profileImage.setImageResource(R.drawable.ic_unknown_user)
                holder.waitingIcon.visibility = View.GONE
                holder.title.setTextSize(COMPLEX_UNIT_SP, 14f)
            }
        }

        // For a final loan the lock image replaces the waiting icon, the expand button is hidden
        // and both click listeners are cleared, so the row cannot be opened.
        if (isLoanFinal) {
            holder.waitingIcon.setImageResource(R.drawable.ic_locked)
            holder.waitingIcon.visibility = View.VISIBLE
            holder.expandBtn.visibility = View.GONE
            holder.itemView.setOnClickListener(null)
            holder.expandBtn.setOnClickListener(null)
        } else {
            // findPropertyDetails runs at click time, so the listener gets the header as it is
            // after any later updateHouseDetails call.
            holder.itemView.setOnClickListener { listener.onInvitationClicked(invitation, findPropertyDetails()) }
            holder.expandBtn.setOnClickListener { listener.onInvitationClicked(invitation, findPropertyDetails()) }
        }
    }

    private fun bindAccessToDocViewHolder(holder: RecyclerView.ViewHolder, item: TypedValue) {
        holder as ItemViewHolder
        // The value must be a UserProfile; this row puts the role in the title and the full name
        // in the subtitle, the reverse of the text roles on collaborator rows.
        val value = item.value as UserProfile

        holder.subtitle.text = value.getFullName()
        holder.title.text = value.role.label
        val pro = value.getInitials()
        val drawable = createTextDrawable(context, pro, R.color.status_accepted)
        holder.profileImage.setImageDrawable(drawable)
        holder.profileImage.setPadding(0, 0, 0, 0)
        holder.title.setTypeface(null, Typeface.BOLD)
        holder.subtitle.setTypeface(null, Typeface.NORMAL)
        holder.title.setTextSize(COMPLEX_UNIT_SP, 16f)
        holder.expandBtn.visibility = View.GONE
        holder.waitingIcon.visibility = View.GONE
        holder.itemView.setOnClickListener(null)
    }

    private fun bindFinalLoanViewHolder(holder: RecyclerView.ViewHolder) {
        holder as FinalLoanViewHolder

        // This row shows a fixed icon and message and never reads its TypedValue.
        holder.stageLabelMessage.setLabelIcon(R.drawable.ic_final)
        holder.description.text = context.getString(R.string.label_collab_final_loan)
    }

    private fun bindHouseViewHolder(holder: RecyclerView.ViewHolder, item: TypedValue) {
        holder as HouseViewHolder
        val value = item.value as PropertyDetails
        // INVISIBLE hides the edit button but keeps its space in the layout.
        if (isLoanFinal) {
            holder.editBtn.visibility = View.INVISIBLE
        } else {
            // The value is cast again when the click happens, so the listener receives the row's
            // current PropertyDetails.
            holder.editBtn.setOnClickListener { listener.editHouse(item.value as PropertyDetails) }
        }
        // A null residence selects the format string that takes only address and city; otherwise
        // residence is passed as the third argument.
        holder.description.text = if (value.residence == null)
            context.getString(R.string.property_description_no_residence, value.address, value.city)
        else
            context.getString(R.string.property_description, value.address, value.city, value.residence)
    }

    private fun bindSectionViewHolder(holder: RecyclerView.ViewHolder, item: TypedValue) {
        holder as SectionViewHolder
        // The value must be a String, or this cast throws.
        holder.title.text = item.value as String
        holder.itemView.setOnClickListener(null)
    }

    private fun bindUnknownHouseViewHolder(holder: RecyclerView.ViewHolder) {
        holder as UnknownHouseViewHolder
        holder.addData.setOnClickListener {
            // Calling with no argument uses the interface default of null, so the listener gets no
            // existing details for an unknown property.
            listener.editHouse()
        }
    }

    /**
     * Both collaborator rows and access-to-doc rows use this holder.
     */
    class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val subtitle: TextView = itemView.findViewById(R.id.subtitle)
        val waitingIcon: ImageView = itemView.findViewById(R.id.waitingIcon)
        val profileImage: ImageView = itemView.findViewById(R.id.profileImage)
        val expandBtn: ImageButton = itemView.findViewById(R.id.expandBtn)
    }

    class SectionViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

    class UnknownHouseViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val addData: QButton = itemView.findViewById(R.id.addData)
    }

    class HouseViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val editBtn: ImageButton = itemView.findViewById(R.id.editBtn)
        val description: TextView = itemView.findViewById(R.id.description)
    }

    class FinalLoanViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val stageLabelMessage: QLabel = itemView.findViewById(R.id.stageLabelMessage)
        val description: TextView = itemView.findViewById(R.id.description)
    }

    class AboutCollabViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val aboutCollab: QButton = itemView.findViewById(R.id.aboutBtn)
    }

    /**
     * The adapter calls these from click handlers only; editHouse gets null from the
     * unknown-header row and the row's details from the filled-in one.
     */
    interface CollaboratorsListener {
        fun editHouse(data: PropertyDetails? = null)
        fun onInvitationClicked(item: Invitation, propertyDetails: PropertyDetails?)
        fun onAboutCollabClicked()
    }
}
