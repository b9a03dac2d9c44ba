/*
 * Shows invitations as rows with the buyer's display name, a formatted invitation date and an
 * avatar built from the buyer's first letters. Taps go to a LoansListAdapter.LoansListener, so the
 * loans list can pass its own listener straight through. There is one view type:
 * onCreateViewHolder and onBindViewHolder delegate to private helpers that inflate and fill an
 * InvitationViewHolder. Stable ids come from each invitation's id, and the lateinit listener must
 * be set before any row is tapped.
 */
package ro.pellavio.casamea.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.BaseViewHolder
import ro.pellavio.casamea.models.Invitation
import ro.pellavio.casamea.utils.createTextDrawable
import ro.pellavio.casamea.utils.formatDate

class InvitationAdapter(
    private val context: Context,
    private val items: ArrayList<Invitation>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var listener: LoansListAdapter.LoansListener

    init {
        // With stable ids, RecyclerView matches rows across notifyDataSetChanged by getItemId
        // rather than by position.
        setHasStableIds(true)
    }

    private fun inflateViewHolder(group: ViewGroup): InvitationViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_collab_invite, group, false)
        return InvitationViewHolder(view)
    }

    private fun bindViewHolder(holder: InvitationViewHolder, item: Invitation) {
        // A missing buyer leaves both the name and the avatar letters null.
        holder.name.text = item.buyer?.getDisplayName()
        holder.invitationDate.text = context.formatDate(item.invitationDate)
        val drawable = context.createTextDrawable(item.buyer?.getFirstLetters(), R.color.primaryText)
        holder.profileImage.setImageDrawable(drawable)
        // Clears any padding the layout gives the image view, so the letter drawable uses the
        // whole view.
        holder.profileImage.setPadding(0, 0, 0, 0)
        holder.itemView.setOnClickListener { listener.onInviteClick(item) }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        // Every invitation with a null id reports the same id, 0.
        return items[position].id ?: 0L
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // The cast holds because onCreateViewHolder only ever creates InvitationViewHolder.
        bindViewHolder(holder as InvitationViewHolder, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        inflateViewHolder(parent)

    class InvitationViewHolder(itemView: View) : BaseViewHolder(itemView) {
        internal val profileImage: ImageView = itemView.findViewById(R.id.profileImage)
        internal val name: TextView = itemView.findViewById(R.id.name)
        internal val invitationDate: TextView = itemView.findViewById(R.id.invitationDate)
    }
}
