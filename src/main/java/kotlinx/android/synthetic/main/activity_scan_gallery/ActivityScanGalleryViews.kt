/*
 * Resolves the scan gallery screen's list, send button and two text views through findViewById on
 * every access. Nothing is stored, so each read reflects the layout the activity currently shows.
 */
package kotlinx.android.synthetic.main.activity_scan_gallery

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.R

val Activity.gallery: RecyclerView get() = findViewById<RecyclerView>(R.id.gallery)
val Activity.sendDocBtn: QButton get() = findViewById<QButton>(R.id.sendDocBtn)
val Activity.documentNameTxt: TextView get() = findViewById<TextView>(R.id.documentNameTxt)
val Activity.pagesTxt: TextView get() = findViewById<TextView>(R.id.pagesTxt)
