/*
 * Each read calls findViewById on the activity's current layout. An id missing from that layout
 * gives null, which the non-null property type rejects with an exception.
 */
package kotlinx.android.synthetic.main.activity_collab_delete_collab

import android.app.Activity
import android.widget.TextView
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.R

val Activity.deleteCollabTitle: TextView get() = findViewById<TextView>(R.id.deleteCollabTitle)
val Activity.deleteCollabText: TextView get() = findViewById<TextView>(R.id.deleteCollabText)
val Activity.deleteInvite: QButton get() = findViewById<QButton>(R.id.deleteInvite)
