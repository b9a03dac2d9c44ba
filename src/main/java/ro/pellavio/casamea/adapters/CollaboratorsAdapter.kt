/*
 * Shows a mixed list of collaborator invitations, an invite prompt, section titles and document
 * names in a RecyclerView, using each TypedValue's type as the row's view type. onCreateViewHolder
 * inflates one layout per type, and onBindViewHolder casts the item's value to Invitation, String
 * or Document and fills the matching holder. Taps on the invite and delete buttons are passed to
 * the listener, which must be assigned before any such tap happens. updateItems replaces the
 * backing list's contents and redraws every row.
 */
package ro.pellavio.casamea.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.BaseViewHolder
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.models.InvitationStatus
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.createTextDrawable
import ro.pellavio.casamea.utils.format
import java.util.Locale

class CollaboratorsAdapter(private val context: Context,
                           private val items: ArrayList<TypedValue>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only read inside click lambdas, so binding works without it, but a tap before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    lateinit var listener: CollaboratorListener

    init {
        // Stable ids come from getItemId, so items whose hashCode values match are treated by
        // RecyclerView as the same row.
        setHasStableIds(true)
    }

    //    Create holders
    private fun createInfoHolder(viewGroup: ViewGroup): InviteViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.header_info_collab,
                viewGroup,
                false)
        return InviteViewHolder(view)
    }

    private fun createCollabHolder(viewGroup: ViewGroup): CollabViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.header_collab,
                viewGroup,
                false)
        return CollabViewHolder(view)
    }

    private fun createDocHolder(viewGroup: ViewGroup): DocViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.item_collab_doc,
                viewGroup,
                false)
        return DocViewHolder(view)
    }

    private fun createSectionHolder(viewGroup: ViewGroup): SectionViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.item_section_title,
                viewGroup,
                false)
        return SectionViewHolder(view)
    }

    //Bind item to holder

    private fun bindCollab(holder: CollabViewHolder, item: TypedValue) {
        val invitation = item.value as Invitation
        // The waiting icon appears only for pending invitations; every other status hides it.
        holder.waitingIcon.visibility = if (invitation.status == InvitationStatus.INV_PENDING) View.VISIBLE else View.GONE

        // Accepted invitations show the collaborator's initials with the padding removed, while
        // any other status falls into the else branch with the unknown-user icon and the
        // invitation date.
        if (invitation.status == InvitationStatus.INV_ACCEPTED) {
            holder.profileImage.setImageDrawable(context.createTextDrawable(invitation.collaborator?.getFirstLetters(),
                    R.color.status_accepted))
            holder.profileImage.setPadding(0, 0, 0, 0)
            holder.invitationDate.visibility = View.GONE
            holder.deleteBtn.setImageResource(R.drawable.ic_delete_btn)
            holder.email.text = invitation.email
            holder.name.text = invitation.collaborator?.getDisplayName()
        } else {
            holder.profileImage.setImageResource(R.drawable.ic_unknown_user)
            holder.invitationDate.visibility = View.VISIBLE
            holder.invitationDate.text = context.format(invitation.invitationDate)
            holder.deleteBtn.setImageResource(R.drawable.ic_cancel)
            // Falls back to the invitation's email when there is no collaborator or it has no
            // display name.
            holder.email.text = invitation.collaborator?.getDisplayName() ?: invitation.email
            holder.name.text = context.getString(R.string.invitation_pending)
        }

        // Set again on every bind, so a recycled view always reports the invitation it currently
        // shows.
        holder.deleteBtn.setOnClickListener {
            listener.onDeleteClicked(invitation)
        }

    }

    private fun bindCollabInfo(holder: InviteViewHolder, item: TypedValue) {
        val invitation = item.value as Invitation

        // The button text and the title both insert the invitation's role label, lowercased with
        // the device's default locale.
        holder.inviteCollab.text = context.getString(R.string.invite_collab,
                invitation.loanRole.label.lowercase(Locale.getDefault()))

        holder.title.text = context.getString(R.string.invite_collab_title,
                invitation.loanRole.label.lowercase(Locale.getDefault()))

        holder.inviteCollab.setOnClickListener {
            listener.onInviteClicked(invitation)
        }

    }

    /**
     * Bind a document view holder
     * @param position
     * @param holder
     * @param item
     */
    private fun bindDoc(position: Int, holder: DocViewHolder, item: TypedValue) {

        val doc = item.value as Document
        holder.name.text = doc.name
        // Shadows mark the edges of a run of same-type rows. For items [section, doc, doc],
        // position 1 gets the top shadow because the row before it is a section, and position 2
        // gets the bottom shadow because it is the last item.
        holder.bottomShadow.visibility = if (isLastOfGroup(position, item)) View.VISIBLE else View.GONE
        holder.topShadow.visibility = if (isFirstOfGroup(position, item)) View.VISIBLE else View.GONE
    }

    private fun bindSection(holder: SectionViewHolder, item: TypedValue) {

        holder.title.text = item.value as String
        // Clears any click listener the view may still carry from an earlier bind.
        holder.itemView.setOnClickListener(null)
    }

    /**
     * Checks to see if a given item is the last of its group.
     *
     * @param position item position
     * @param item     item to be evaluated
     * @return true if this is the last item of the group
     */
    private fun isLastOfGroup(position: Int, item: TypedValue): Boolean {
        val nextPos = position + 1
        // && binds tighter than ||, so this is true when the next row has a different type or when
        // there is no next row. With itemCount 3 and position 2, nextPos is 3, so the result is
        // true.
        return nextPos < itemCount && items[nextPos].type != item.type
                || nextPos == itemCount
    }

    /**
     * Checks to see if a given item is the first of its group.
     *
     * @param position item position
     * @param item     item to be evaluated
     * @return true if this is the first item of the group
     */
    private fun isFirstOfGroup(position: Int, item: TypedValue): Boolean {
        val prevPos = position - 1
        // At position 0 prevPos is -1, so the first item in the list never gets a top shadow.
        return prevPos >= 0 && items[prevPos].type != item.type
    }

    fun updateItems(items: List<TypedValue>) {
        // Changes the list given to the constructor in place, so anyone else holding that list
        // sees the new contents.
        this.items.clear()
        this.items.addAll(items)
        // Redraws every row, because no finer change information is worked out.
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // Two items whose hashCode values match get the same id.
        return items[position].hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // The item's type is returned unchanged, so view types and item types share the TYPE_
        // values below.
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // The view type is the item's own type, so these constants must match the values stored in
        // TypedValue.type.
        when (getItemViewType(position)) {
            TYPE_COLLAB -> bindCollab(holder as CollabViewHolder, item)
            TYPE_SECTION -> bindSection(holder as SectionViewHolder, item)
            TYPE_DOC -> bindDoc(position, holder as DocViewHolder, item)
            TYPE_COLLAB_INFO -> bindCollabInfo(holder as InviteViewHolder, item)
            else -> holder.itemView.setOnClickListener(null)
        }
    }

    /**
     * Each known type gets its own layout. Any other type gets a section holder, which
     * onBindViewHolder leaves with its inflated text and only clears its click listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            TYPE_COLLAB -> createCollabHolder(parent)
            TYPE_SECTION -> createSectionHolder(parent)
            TYPE_DOC -> createDocHolder(parent)
            TYPE_COLLAB_INFO -> createInfoHolder(parent)
            else -> createSectionHolder(parent)
        }
    }

    /**
     * Implemented by the host to act on a role's invite button and on an invitation row's delete
     * or cancel button.
     */
    interface CollaboratorListener {
        fun onInviteClicked(invitation: Invitation)
        fun onDeleteClicked(invitation: Invitation)
    }

    /**
     * Holds the title and the invite button of the per-role invite prompt.
     */
    class InviteViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val inviteCollab: QButton = itemView.findViewById(R.id.inviteCollab)

    }

    /**
     * The delete button comes from the deleteCollab view id. It serves as delete for accepted
     * invitations and as cancel for the rest.
     */
    class CollabViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.name)
        val email: TextView = itemView.findViewById(R.id.email)
        val invitationDate: TextView = itemView.findViewById(R.id.invitationDate)
        val waitingIcon: ImageView = itemView.findViewById(R.id.waitingIcon)
        val profileImage: ImageView = itemView.findViewById(R.id.profileImage)
        val deleteBtn: ImageButton = itemView.findViewById(R.id.deleteCollab)
    }

    /**
     * The top and bottom shadow views are shown only at the edges of a group of same-type rows.
     */
    class DocViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.docName)
        val topShadow: View = itemView.findViewById(R.id.topShadow)
        val bottomShadow: View = itemView.findViewById(R.id.bottomShadow)
    }

    class SectionViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

    companion object {
        val TYPE_COLLAB = 0

        val TYPE_SECTION = 1

        val TYPE_DOC = 2

        val TYPE_COLLAB_INFO = 3
    }
}
