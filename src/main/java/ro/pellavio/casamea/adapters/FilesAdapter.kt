/*
 * Renders a mixed list of headers, section titles, documents, upload rows, stage labels, progress
 * bars, build info and empty states in a RecyclerView, where each TypedValue's type code picks the
 * row layout and how its value is cast. The caller fills the list with setItems. RecyclerView then
 * asks getItemViewType, inflates a matching holder in onCreateViewHolder and fills it in
 * onBindViewHolder. An upload runs as startUpload, then repeated updateUploadProgress calls that
 * send only a percentage payload, then cancelUploading, which turns the row back into a document
 * row. Row clicks go to the listener, which must be assigned before any bound row is tapped.
 */
package ro.pellavio.casamea.adapters

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welmeren.qbutton.QButton
import com.welmeren.qlabel.QLabel
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.BaseViewHolder
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.models.DocumentStatus
import ro.pellavio.casamea.models.TextImageResources
import ro.pellavio.casamea.models.ScreenHeader
import ro.pellavio.casamea.models.DocumentStyle
import ro.pellavio.casamea.models.ProgressInfo
import ro.pellavio.casamea.models.TypedValue
import ro.pellavio.casamea.utils.StyledTypefaceSpan
import ro.pellavio.casamea.utils.isCollab

/**
 * The items list passed in is the caller's own ArrayList, and setItems, startUpload and
 * cancelUploading change it in place, so the caller sees those changes too.
 */
class FilesAdapter(
        private val items: ArrayList<TypedValue>,
        private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // item ids are derived from the items' hash codes
        setHasStableIds(true)
    }

    /**
     * Loaded once per adapter from the assets folder and reused by every document row that shows
     * the collaborator icon glyph.
     */
    private val iconTypeface: Typeface = Typeface.createFromAsset(context.assets, "fonts/fontello.ttf")
    /**
     * Every click handler set in the bind methods calls this, so it must be set after construction
     * and before the user can tap a row, or the lateinit access throws.
     */
    lateinit var listener: FilesAdapterListener


    /**
     * The stored type code is used directly as the view type, so onCreateViewHolder and
     * onBindViewHolder must switch on the same constants defined in the companion object.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    /**
     * Casts the holder and the item's value according to the row type. A value of the wrong class
     * for its type code fails with a ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (getItemViewType(position)) {
            TYPE_SECTION -> bindSection(holder, item)

            TYPE_DOCUMENT -> bindDocument(holder, item, position)

            TYPE_HEADER -> bindHeader(holder, item)

            TYPE_UPLOADING -> bindUploading(holder, item, position)

            TYPE_UNKNOWN_DOCS_EXISTING -> bindUnknownDocsExisting(holder)

            TYPE_UNKNOWN_DOCS_UPLOAD -> bindUnknownDocsUpload(holder)

            TYPE_STAGE_PROGRESS -> bindStageProgress(holder, item)

            TYPE_BUILD_INFO -> bindBuildInfo(holder)

            TYPE_EMPTY_TO_DO -> bindEmptyState(holder, item)

            TYPE_STAGE_LABEL -> bindStageLabel(holder, item)

            else -> holder.itemView.setOnClickListener(null)
        }
    }

    /**
     * A non-empty payload list is treated as a partial update. An Int in the first slot comes from
     * updateUploadProgress and changes only the progress bar and percentage label, so the row is
     * not fully rebound. For example, payload 42 sets progress to 42 and formats 42 into
     * percentageText. A payload of any other kind leaves the row unchanged.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            if (payloads[0] is Int) {
                // This cast assumes that Int payloads only ever reach uploading rows, which holds
                // because updateUploadProgress only targets rows of TYPE_UPLOADING.
                val uploadingViewHolder = holder as UploadingViewHolder
                uploadingViewHolder.progressBar.progress = payloads[0] as Int
                uploadingViewHolder.percentageText.text = context.getString(R.string.percentageText, payloads[0] as Int)
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Each row type gets its own layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SECTION -> {
                SectionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_section_title, parent, false))
            }

            TYPE_DOCUMENT -> {
                ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file, parent, false))
            }

            TYPE_HEADER -> {
                HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_header, parent, false))
            }

            TYPE_UPLOADING -> {
                UploadingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_upload, parent, false))
            }

            TYPE_UNKNOWN_DOCS_UPLOAD -> {
                UnknownDocsUploadViewHolder(LayoutInflater.from(context).inflate(R.layout.item_unknown_docs_upload, parent, false))
            }

            TYPE_UNKNOWN_DOCS_EXISTING -> {
                UnknownDocsExistingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_unknown_docs_existing, parent, false))
            }

            TYPE_STAGE_PROGRESS -> {
                StageProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_progress, parent, false))
            }

            TYPE_BUILD_INFO -> {
                BuildNumberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_build_number_and_blah, parent, false))
            }

            TYPE_STAGE_LABEL -> {
                StageLabelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_stage_label, parent, false))
            }

            else -> {
                // TYPE_EMPTY_TO_DO has no branch of its own and lands here. Any unknown type code
                // also gets an empty-state holder, but onBindViewHolder only clears its click
                // listener.
                EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_empty_state, parent, false))
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces the whole content and redraws every row, with no diffing. Passing an empty list
     * leaves the adapter with zero rows.
     */
    fun setItems(list: List<TypedValue>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Only the first uploading row is found and restored. If none exists, nothing happens.
     * Changing the type from TYPE_UPLOADING to TYPE_DOCUMENT makes RecyclerView rebind that
     * position with an ItemViewHolder.
     */
    fun cancelUploading() {
        val index = items.indexOfFirst { it.type == TYPE_UPLOADING }
        if (index >= 0) {
            val value = items[index].value as Document
            items[index] = TypedValue(TYPE_DOCUMENT, value)
            notifyItemChanged(index)
        }
    }

    /**
     * Finds the first document row whose Document id equals adapterId and switches it to the
     * uploading view type. An unknown id does nothing.
     */
    fun startUpload(adapterId: Long) {
        val index = items.indexOfFirst { it.type == TYPE_DOCUMENT && (it.value as Document).id == adapterId }
        if (index >= 0) {
            val value = items[index].value as Document
            items[index] = TypedValue(TYPE_UPLOADING, value)
            notifyItemChanged(index)
        }
    }

    /**
     * Finds a row only after startUpload has turned it into TYPE_UPLOADING. Before that, or after
     * cancelUploading, progress calls are silently dropped. The percentage is passed as a payload
     * so that the two-argument onBindViewHolder updates just the bar.
     */
    fun updateUploadProgress(adapterId: Long, percentage: Int) {
        val index = items.indexOfFirst {
            it.type == TYPE_UPLOADING && (it.value as Document).id == adapterId
        }
        if (index >= 0) {
            notifyItemChanged(index, percentage)
        }
    }

    private fun bindDocument(holder: RecyclerView.ViewHolder, item: TypedValue, position: Int) {
        val viewHolder = holder as ItemViewHolder
        val document = item.value as Document

        // Set document status
        document.status?.let {
            viewHolder.status.setTextColor(ContextCompat.getColor(context, it.colorResId))
            viewHolder.status.text = context.getString(it.stringResId)
            viewHolder.status.setLabelIcon(it.iconResId)
        } ?: run {
            // A recycled row keeps nothing of a previous document's status.
            viewHolder.status.text = null
            viewHolder.status.setLabelIcon(0)
        }

        // Set document name
        val text: CharSequence? = if (document.owner != null) {
            // With an owner, the name and the owner's display name are formatted together through
            // R.string.file_title. Otherwise the bare name is shown.
            context.getString(R.string.file_title, document.name, document.owner!!.displayName)
        } else {
            document.name
        }

        viewHolder.name.text = if (document.hasCollaborators()) {
            // Appends a space and the icon-font glyph string to the title. The span starts at
            // text.length + 1, just past the space. For example, a four-character title "Deed"
            // gets the span from index 5 to the end, so only the glyph is drawn in the fontello
            // typeface.
            val spannable = SpannableString("$text ${context.getString(R.string.doc_collab_access_icon)}")
            val iconTypefaceSpan = StyledTypefaceSpan(typeface = iconTypeface)
            spannable.setSpan(iconTypefaceSpan, text!!.length + 1, spannable.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannable
        } else {
            text
        }

        // Set item view appearance given that it is in a group
        if (isLastInGroup(position, item)) {
            viewHolder.bottomShadow.visibility = View.VISIBLE
            viewHolder.divider.visibility = View.INVISIBLE
        } else {
            viewHolder.bottomShadow.visibility = View.GONE
            viewHolder.divider.visibility = View.VISIBLE
        }
        // isFirstInGroup is false at position 0, so a document in the very first row gets no top
        // shadow.
        if (isFirstInGroup(position, item)) {
            viewHolder.topShadow.visibility = View.VISIBLE
        } else {
            viewHolder.topShadow.visibility = View.GONE
        }

        // Set item view content
        if (document.shouldBeUploaded()) {
            viewHolder.uploadFile.visibility = View.VISIBLE
            viewHolder.openHistory.visibility = View.GONE
        } else {
            viewHolder.uploadFile.visibility = View.GONE
            viewHolder.openHistory.visibility = View.VISIBLE
        }

        // The button caption is set only for REQUESTED and CORRECTION_REQUESTED. For any other
        // status this method leaves the caption unchanged.
        if (document.status == DocumentStatus.REQUESTED) {
            viewHolder.uploadFile.text = context.resources.getString(R.string.addFile)
        }

        if (document.status == DocumentStatus.CORRECTION_REQUESTED) {
            viewHolder.uploadFile.text = context.resources.getString(R.string.reAddFile)
        }

        // Set onClick action for different parts of the item
        viewHolder.uploadFile.setOnClickListener {
            listener.onUploadClick(document)
        }

        viewHolder.openHistory.setOnClickListener {
            dispatchDocumentClick(document = document)
        }

        // Tapping the row and tapping the history button both go through dispatchDocumentClick, so
        // they lead to the same listener call.
        viewHolder.itemView.setOnClickListener {
            dispatchDocumentClick(document = document)
        }
    }

    private fun dispatchDocumentClick(document: Document) {
        listener.onDocumentClick(document)
    }

    /**
     * Sets title, optional subtitle, background drawable and about-icon visibility from a
     * ScreenHeader value.
     */
    private fun bindHeader(holder: RecyclerView.ViewHolder, item: TypedValue) {
        val headerViewHolder = holder as HeaderViewHolder
        val header = item.value as ScreenHeader
        val subtitleText = header.subtitle

        headerViewHolder.title.setText(header.title)
        // A null or empty subtitle hides its view entirely, with GONE, instead of showing blank
        // text.
        if (subtitleText.isNullOrEmpty()) {
            headerViewHolder.subtitle.visibility = View.GONE
        } else {
            headerViewHolder.subtitle.setText(header.subtitle)
            headerViewHolder.subtitle.visibility = View.VISIBLE
        }
        headerViewHolder.background.background = context.getDrawable(header.backgroundResource)

        val visibility = if (!header.isShowAbout) View.GONE else View.VISIBLE
        headerViewHolder.about.visibility = visibility

        // When isCollab reports true for this context, the header is not clickable. Otherwise a
        // tap sends the header code, or an empty string if the code is null, together with the
        // title.
        if (isCollab(context)) {
            holder.itemView.setOnClickListener(null)
        } else {
            holder.itemView.setOnClickListener {
                listener.onHeaderClick(header.code ?: "", header.title)
            }
        }
    }

    /**
     * The item value for a section row must be a String, which is shown as the title.
     */
    private fun bindSection(holder: RecyclerView.ViewHolder, item: TypedValue) {
        val viewHolder = holder as SectionViewHolder
        viewHolder.title.text = item.value as String
        viewHolder.itemView.setOnClickListener(null)
    }

    /**
     * Grouping here tests isFileItem instead of equal types. Documents, uploading rows and
     * unknown-docs-existing rows therefore count as one group around an upload.
     */
    private fun bindUploading(holder: RecyclerView.ViewHolder, item: TypedValue, position: Int) {
        val viewHolder = holder as UploadingViewHolder
        val document = item.value as Document
        viewHolder.name.text = document.name

        // Case 1: a next row exists and is not a file row, so this row ends the group. Case 2
        // (else-if): a next row exists and is a file row, so a divider is shown. Case 3 (else):
        // this is the last row, so it gets a bottom shadow as in case 1.
        if (position + 1 < itemCount && !isFileItem(items[position + 1])) {
            viewHolder.bottomShadow.visibility = View.VISIBLE
            viewHolder.divider.visibility = View.INVISIBLE
        } else if (position + 1 != itemCount) {
            viewHolder.bottomShadow.visibility = View.GONE
            viewHolder.divider.visibility = View.VISIBLE
        } else {
            viewHolder.bottomShadow.visibility = View.VISIBLE
            viewHolder.divider.visibility = View.INVISIBLE
        }

        // A top shadow appears only when a previous row exists and is not a file row. Position 0
        // never shows one.
        if (position - 1 >= 0 && !isFileItem(items[position - 1])) {
            viewHolder.topShadow.visibility = View.VISIBLE
        } else {
            viewHolder.topShadow.visibility = View.GONE
        }

        // Uploading rows take no taps while the upload runs.
        holder.itemView.setOnClickListener(null)
    }

    /**
     * The whole row and its expand button trigger the same listener call.
     */
    private fun bindUnknownDocsExisting(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as UnknownDocsExistingViewHolder
        viewHolder.itemView.setOnClickListener {
            listener.onUnknownDocsExistingClick()
        }
        viewHolder.expandBtn.setOnClickListener {
            listener.onUnknownDocsExistingClick()
        }
    }

    private fun bindUnknownDocsUpload(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as UnknownDocsUploadViewHolder
        viewHolder.loadUnknownDoc.setOnClickListener {
            listener.onUnknownDocsUploadClick()
        }
    }

    /**
     * progressPercent is passed straight to the ProgressBar, which clamps values outside its own
     * range.
     */
    private fun bindStageProgress(holder: RecyclerView.ViewHolder, item: TypedValue) {
        val viewHolder = holder as StageProgressViewHolder
        val value = item.value as ProgressInfo
        viewHolder.progressBar.progress = value.progressPercent
    }

    /**
     * Fills the build and server rows by formatting two fixed literals into their string
     * resources.
     */
    private fun bindBuildInfo(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as BuildNumberViewHolder
        viewHolder.buildNo.text = context.getString(R.string.build_no, "2.1.81")
        viewHolder.server.text = context.getString(R.string.server, "https://api.bank.example/api/dh/api/")
    }

    /**
     * The text and image are resource ids carried in the item value. The message string and the
     * drawable are looked up from those ids on each bind.
     */
    private fun bindEmptyState(holder: RecyclerView.ViewHolder, item: TypedValue) {
        val viewHolder = holder as EmptyViewHolder
        val textImageResources = item.value as TextImageResources
        viewHolder.message.text = context.getString(textImageResources.textId)
        viewHolder.image.setImageDrawable(context.getDrawable(textImageResources.imageId))
    }

    /**
     * When resolutionDate is present it is formatted into the textId string. Otherwise textId is
     * used without arguments, so the string resource should not require a format argument in that
     * case.
     */
    private fun bindStageLabel(holder: RecyclerView.ViewHolder, item: TypedValue) {
        val viewHolder = holder as StageLabelViewHolder
        val documentStyle = item.value as DocumentStyle
        viewHolder.stageLabelMessage.text = if (documentStyle.resolutionDate != null)
            context.getString(documentStyle.textId, documentStyle.resolutionDate)
        else
            context.getString(documentStyle.textId)

        viewHolder.stageLabelMessage.setLabelColor(ContextCompat.getColor(context, documentStyle.colorId))
        viewHolder.stageLabelMessage.setLabelIcon(documentStyle.imageId)
    }

    /**
     * True when the next row has a different type or there is no next row. For example, in
     * [SECTION, DOCUMENT, DOCUMENT, SECTION], position 2 is last in its group and position 1 is
     * not.
     */
    private fun isLastInGroup(position: Int, item: TypedValue): Boolean {
        return (position + 1 < itemCount && items[position + 1].type != item.type) || position + 1 == itemCount
    }

    /**
     * An unknown-docs-existing row above a document does not start a new group, so that document
     * gets no top shadow.
     */
    private fun isFirstInGroup(position: Int, item: TypedValue): Boolean {
        return position - 1 >= 0 && items[position - 1].type != item.type && items[position - 1].type != TYPE_UNKNOWN_DOCS_EXISTING
    }

    /**
     * Defines which rows count as one visual block for bindUploading's shadow and divider choices.
     */
    private fun isFileItem(item: TypedValue): Boolean {
        return item.type == TYPE_DOCUMENT || item.type == TYPE_UPLOADING || item.type == TYPE_UNKNOWN_DOCS_EXISTING
    }

    /**
     * Receives every user action from the list rows.
     */
    interface FilesAdapterListener {
        fun onDocumentClick(document: Document)

        fun onUploadClick(document: Document)

        fun onHeaderClick(tileCode: String, tileTitle: String)

        fun onUnknownDocsExistingClick()

        fun onUnknownDocsUploadClick()
    }


    /**
     * Binds the views of a document row: the status label, the name, the upload and history
     * buttons, and the shadows and divider that show grouping.
     */
    class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val status = itemView.findViewById<QLabel>(R.id.fileStatus)
        val name = itemView.findViewById<TextView>(R.id.fileName)
        val uploadFile: QButton = itemView.findViewById(R.id.uploadFile)
        val openHistory: ImageButton = itemView.findViewById(R.id.openHistory)
        val topShadow: View = itemView.findViewById(R.id.topShadow)
        val bottomShadow: View = itemView.findViewById(R.id.bottomShadow)
        val divider: View = itemView.findViewById(R.id.divider)
    }

    /**
     * Shares the name, shadow and divider ids with ItemViewHolder's layout and adds the progress
     * views that payload updates write to.
     */
    class UploadingViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val percentageText: TextView = itemView.findViewById(R.id.percentageText)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        val name: TextView = itemView.findViewById(R.id.fileName)
        val topShadow: View = itemView.findViewById(R.id.topShadow)
        val bottomShadow: View = itemView.findViewById(R.id.bottomShadow)
        val divider: View = itemView.findViewById(R.id.divider)
    }

    class EmptyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val message: TextView = itemView.findViewById(R.id.message)
        val image: ImageView = itemView.findViewById(R.id.image)
    }

    class UnknownDocsUploadViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val message = itemView.findViewById<TextView>(R.id.message)
        val loadUnknownDoc = itemView.findViewById<QButton>(R.id.loadUnknownDoc)
    }

    class UnknownDocsExistingViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val unknownDocs = itemView.findViewById<TextView>(R.id.unknownDocs)
        val expandBtn = itemView.findViewById<ImageButton>(R.id.expandBtn)
    }

    class SectionViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

    class HeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val background: ImageView = itemView.findViewById(R.id.background)
        val title: TextView = itemView.findViewById(R.id.title)
        val subtitle: TextView = itemView.findViewById(R.id.subtitle)
        val about: ImageView = itemView.findViewById(R.id.aboutBtn)
    }

    class StageProgressViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
    }

    class BuildNumberViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val buildNo: TextView = itemView.findViewById(R.id.buildNo)
        val server: TextView = itemView.findViewById(R.id.server)
    }

    class StageLabelViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val stageLabelMessage = itemView.findViewById<QLabel>(R.id.stageLabelMessage)
    }

    /**
     * The type codes must be distinct, because each one selects a separate layout and binder.
     */
    companion object {
        private const val TYPE_SECTION = 0
        private const val TYPE_DOCUMENT = 1
        private const val TYPE_EMPTY_TO_DO = 2
        private const val TYPE_HEADER = 3
        private const val TYPE_UPLOADING = 4
        private const val TYPE_UNKNOWN_DOCS_UPLOAD = 5
        private const val TYPE_UNKNOWN_DOCS_EXISTING = 6
        private const val TYPE_STAGE_PROGRESS = 7
        private const val TYPE_BUILD_INFO = 8
        private const val TYPE_STAGE_LABEL = 9

        /**
         * Callers use these getters to tag TypedValue rows. No getter exists for TYPE_UPLOADING or
         * TYPE_BUILD_INFO. Uploading rows are produced inside the adapter by startUpload.
         */
        fun getTypeSection() = TYPE_SECTION

        fun getTypeDocument() = TYPE_DOCUMENT

        fun getTypeEmptyToDo() = TYPE_EMPTY_TO_DO

        fun getTypeHeader() = TYPE_HEADER

        fun getTypeUnknownDocsUpload() = TYPE_UNKNOWN_DOCS_UPLOAD

        fun getTypeUnknownDocsExisting() = TYPE_UNKNOWN_DOCS_EXISTING

        fun getTypeStageProgress() = TYPE_STAGE_PROGRESS

        fun getTypeStageLabel() = TYPE_STAGE_LABEL
    }
}
