/*
 * Finds the upload button by id each time it is read.
 */
package kotlinx.android.synthetic.main.activity_document

import android.app.Activity
import com.welmeren.qbutton.QButton
import ro.pellavio.casamea.R

val Activity.uploadDoc: QButton get() = findViewById<QButton>(R.id.uploadDoc)
