/*
 * Lists documents as rows showing each document's name and passes the tapped document to a
 * listener. The constructor runs App.graph.inject(this) before any row is created. The listener
 * must be assigned before a row is tapped, because it is lateinit. setItems replaces the list
 * contents in place and redraws every row.
 */
package ro.pellavio.casamea.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.BaseViewHolder
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.utils.LoanHelper

class DocumentAdapter(
    private val items: ArrayList<Document>,
    private val context: Context
) : RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder>() {

    init {
        App.graph.inject(this)
    }

    lateinit var listener: OnDocumentClickListener
    lateinit var loanHelper: LoanHelper
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
        return DocumentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_informative_doc, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        val proposition = items[position]
        holder.docName.text  = proposition.name

        // The click lambda captures the document bound at this position. The lateinit listener is
        // read only when the click happens.
        holder.itemView.setOnClickListener { listener.onDocumentClick(proposition) }
    }

    fun setItems(list: List<Document>) {
        // This clears and refills the same ArrayList passed to the constructor, so the caller's
        // list changes with it.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    class DocumentViewHolder(itemView: View) : BaseViewHolder(itemView) {
        internal val docName: TextView = itemView.findViewById(R.id.docName)
    }

    interface OnDocumentClickListener {
        fun onDocumentClick(loan: Document)
    }
}
