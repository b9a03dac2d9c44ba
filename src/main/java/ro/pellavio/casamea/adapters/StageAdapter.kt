/*
 * Renders a mixed list of TypedValue rows, where each item's type picks either a stage row built
 * from a Stage or a header row built from a ScreenHeader. onCreateViewHolder and onBindViewHolder
 * branch on the same type codes from the companion object. Clicks go to a StageListener, which
 * must be assigned before any row is tapped. setItems replaces everything, while
 * updateHeaderDescription edits the header's subtitle in place and refreshes only that row.
 */
package ro.pellavio.casamea.adapters

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.BaseViewHolder
import ro.pellavio.casamea.models.ScreenHeader
import ro.pellavio.casamea.models.Stage
import ro.pellavio.casamea.models.StageState
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.DateFormatter
import android.widget.ImageView

class StageAdapter(private val items: ArrayList<TypedValue>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var listener: StageListener

    init {
        setHasStableIds(true)
    }

    /**
     * Replaces the contents of the adapter's own list with the given items and redraws every row.
     */
    fun setItems(items: List<TypedValue>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * This changes the first header's ScreenHeader object itself, so anything else holding that
     * object sees the new subtitle too. A header must be present, because with none indexOfFirst
     * returns -1 and items[-1] throws.
     */
    fun updateHeaderDescription(productDescription: String) {
        val positionHeader = items.indexOfFirst { it.type == typeHeader }
        (items[positionHeader].value as ScreenHeader).subtitle = productDescription
        notifyItemChanged(positionHeader)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The row id is the TypedValue's hashCode widened to Long, so whether ids are distinct depends
     * on how TypedValue.hashCode is computed.
     */
    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // The view type chooses the holder class and the expected value type, so type and value
        // must match in each TypedValue.
        when (getItemViewType(position)) {
            typeStage -> {
                holder as StageViewHolder
                val stage = item.value as Stage

                holder.name.text = stage.name
                // FINISH inserts the formatted resolution date into its string resource, and every
                // other state uses its string resource with no arguments.
                holder.state.text = when (stage.resolution) {
                    StageState.FINISH -> context.getString(stage.resolution.stringResId, DateFormatter.format(stage.resolutionDate))
                    else -> context.getString(stage.resolution.stringResId)
                }

                // Only IPR stages show the bar, filled with stage.progress. Every other state
                // hides it, which also hides a bar left visible by a recycled row.
                if (stage.resolution == StageState.IPR) {
                    holder.progressBar.visibility = View.VISIBLE
                    holder.progressBar.progress = stage.progress
                } else {
                    holder.progressBar.visibility = View.GONE
                }

                // mutate() gives this row its own drawable state; rows share the resource's otherwise.
                (holder.index.background.mutate() as GradientDrawable).setColor(ContextCompat.getColor(context, stage.resolution.colorResId))
                // NEW stages use primaryText for the index number, and all other states use white.
                holder.index.setTextColor(ContextCompat.getColor(context, if (stage.resolution == StageState.NEW) R.color.primaryText else R.color.white))
                holder.index.text = stage.index.toString()

                // A tap on the row and a tap on the expand button both report the same stage.
                holder.itemView.setOnClickListener { listener.onStageClick(stage) }
                holder.expandBtn.setOnClickListener { listener.onStageClick(stage) }
            }
            typeHeader -> {
                holder as HeaderViewHolder
                val header = item.value as ScreenHeader

                holder.title.text = header.title
                holder.subtitle.text = header.subtitle
                // The header background is loaded from the header's drawable resource id on every
                // bind.
                holder.background.setBackground(context.getDrawable(header.backgroundResource))

                holder.itemView.setOnClickListener { listener.onAboutClick() }
            }
            else -> holder.itemView.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any unknown view type falls back to a header holder. Its bind then takes the else
        // branch, which only clears the click listener, so that row keeps the layout's default
        // text.
        return when (viewType) {
            typeStage -> createStageHolder(parent)
            typeHeader -> createHeaderHolder(parent)
            else -> createHeaderHolder(parent)
        }
    }

    private fun createHeaderHolder(group: ViewGroup): HeaderViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_header, group, false)
        return HeaderViewHolder(view)
    }

    private fun createStageHolder(group: ViewGroup): StageViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_stage, group, false)
        return StageViewHolder(view)
    }

    class StageViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val state: TextView = itemView.findViewById(R.id.state)
        val index: TextView = itemView.findViewById(R.id.index)
        val name: TextView = itemView.findViewById(R.id.name)

        val expandBtn: ImageButton = itemView.findViewById(R.id.expandBtn)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
    }

    class HeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val background: ImageView = itemView.findViewById(R.id.background)
        val title: TextView = itemView.findViewById(R.id.title)
        val subtitle: TextView = itemView.findViewById(R.id.subtitle)

        private val about: ImageView = itemView.findViewById(R.id.aboutBtn)
    }

    interface StageListener {
        fun onAboutClick()
        fun onStageClick(stage: Stage)
    }

    /**
     * Values compared against TypedValue.type: 0 for a stage row, 3 for the header.
     */
    companion object {
        val typeStage = 0
        val typeHeader = 3
    }
}
