/*
 * Shows one thumbnail per page path, captioned with its 1-based page number, and opens
 * PreviewPageActivity when a page is tapped. setPages swaps in a new path list and refreshes every
 * row. onBindViewHolder loads the image and sets up the tap, which starts the preview with a
 * shared-element transition from the thumbnail. The tap passes the path, page number and
 * documentName to the preview and waits for a result under PREVIEW_PAGE.
 */
package ro.pellavio.casamea.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.BaseViewHolder
import ro.pellavio.casamea.utils.loadImage
import ro.pellavio.casamea.views.scan.PreviewPageActivity

class GalleryAdapter(private val context: Context, private val documentName: String?) : RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>() {

    /**
     * Holds the list given to setPages by reference, not a copy.
     */
    private var items: ArrayList<String> = ArrayList()

    init {
        // Ids come from getItemId, which hashes the path, so a row's id follows its page path
        // rather than its position.
        setHasStableIds(true)
    }

    fun setPages(pages: ArrayList<String>) {
        items = pages
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
        val path = items[position]
        holder.thumbnailImg.loadImage(path, centerCrop = true)
        // Position 0 is shown as page 1.
        holder.pageNumber.text = context.getString(R.string.gallery_page_format, (position + 1))

        holder.itemView.setOnClickListener {
            // The cast requires the adapter's context to be an Activity, which also receives the
            // result.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context as Activity, holder.thumbnailImg, "doc_picture")
            val intent = Intent(context, PreviewPageActivity::class.java)
            intent.putExtra(PreviewPageActivity.PAGE_PATH, path)
            // The position is read at tap time, not captured at bind, so it reflects where the row
            // is now: a row now at position 2 sends page 3.
            intent.putExtra(PreviewPageActivity.PAGE_NUMBER, holder.adapterPosition + 1)
            intent.putExtra(PreviewPageActivity.DOC_NAME, documentName)
            context.startActivityForResult(intent, PreviewPageActivity.PREVIEW_PAGE, options.toBundle())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        val inflater = LayoutInflater.from(context)
        val holder = GalleryViewHolder(inflater.inflate(R.layout.item_gallery, parent, false))
        return holder
    }

    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class GalleryViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val thumbnailImg: ImageView = itemView.findViewById(R.id.thumbnailImg)
        val pageNumber: TextView = itemView.findViewById(R.id.pageNumber)
    }
}
