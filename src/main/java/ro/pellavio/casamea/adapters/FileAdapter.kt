/*
 * Shows a list of CurrentFile entries in a RecyclerView, one item_unknown_doc row per file, and
 * forwards taps to a FileListener. setItems replaces the whole list and redraws every row, while
 * removeItem drops one file by id and animates only that row. On each bind, the delete icon's
 * visibility comes from comparing the user held by loanHelper with the file's uploader.
 */
package ro.pellavio.casamea.adapters

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.BaseViewHolder
import ro.pellavio.casamea.models.CurrentFile
import ro.pellavio.casamea.utils.LoanHelper

class FileAdapter(private val items: ArrayList<CurrentFile>,
                  private val context: Context) : RecyclerView.Adapter<FileAdapter.FileViewHolder>() {

    /**
     * Stable ids are switched on, so getItemId must give each file a distinct id; here that id is
     * CurrentFile.id.
     */
    init {
        App.graph.inject(this)
        setHasStableIds(true)
    }

    lateinit var listener: FileListener
    lateinit var loanHelper: LoanHelper

    fun setItems(items: List<CurrentFile>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val file = items[position]

        holder.name.text = file.name
        (holder.bullet.background as GradientDrawable).setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        holder.itemView.setOnClickListener { listener.onItemClick(file) }
        // The delete icon is VISIBLE only when the file's uploader identifier equals the current
        // user's identifier and GONE otherwise, though the delete click listener is attached
        // either way.
        holder.delete.visibility = if (loanHelper.user.identifier == file.uploadUser.identifier) View.VISIBLE else View.GONE
        holder.delete.setOnClickListener { listener.onDeleteClick(file) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_unknown_doc, parent, false)
        return FileViewHolder(view)
    }

    /**
     * idFile must be in the list, because indexOfFirst gives -1 when it is missing and
     * removeAt(-1) throws. The removed file is returned so the caller can still use it.
     */
    fun removeItem(idFile: Long): CurrentFile {
        val index = items.indexOfFirst { it.id == idFile }
        val file = items.removeAt(index)
        notifyItemRemoved(index)
        return file
    }

    class FileViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.fileName)
        val bullet: View = itemView.findViewById(R.id.bullet)
        val delete: ImageView = itemView.findViewById(R.id.fileDelete)
    }

    interface FileListener {
        fun onDeleteClick(file: CurrentFile)
        fun onItemClick(file: CurrentFile)
    }
}
