/*
 * Looks up the chat search preview screen's two views by id on every read; nothing is cached
 * between calls.
 */
package kotlinx.android.synthetic.main.activity_chat_search_preview

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ro.pellavio.casamea.R

val Activity.recentMessagesText: TextView get() = findViewById<TextView>(R.id.recentMessagesText)
val Activity.searchPreviewList: RecyclerView get() = findViewById<RecyclerView>(R.id.searchPreviewList)
