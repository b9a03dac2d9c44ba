/*
 * Fetches the documents RecyclerView by id on every access, without caching the result.
 */
package kotlinx.android.synthetic.main.activity_list_documents

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import ro.pellavio.casamea.R

val Activity.docsList: RecyclerView get() = findViewById<RecyclerView>(R.id.docsList)
