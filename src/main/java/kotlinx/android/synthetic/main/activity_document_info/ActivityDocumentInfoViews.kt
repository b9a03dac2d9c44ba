/*
 * Seven extension properties resolve the document info screen's views by id on each read. None is
 * cached, so reading one inside a loop repeats the lookup every time. They work only after
 * setContentView has installed a layout with these ids, since findViewById otherwise returns null
 * against a non-null type.
 */
package kotlinx.android.synthetic.main.activity_document_info

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.welmeren.qbutton.QButton
import eightbitlab.com.blurview.BlurView
import ro.pellavio.casamea.R

val Activity.uploadDoc: QButton get() = findViewById<QButton>(R.id.uploadDoc)
val Activity.saveForm: QButton get() = findViewById<QButton>(R.id.saveForm)
val Activity.actions: LinearLayout get() = findViewById<LinearLayout>(R.id.actions)
val Activity.fileImage: ImageView get() = findViewById<ImageView>(R.id.fileImage)
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.description: TextView get() = findViewById<TextView>(R.id.description)
val Activity.blurView: BlurView get() = findViewById<BlurView>(R.id.blurView)
