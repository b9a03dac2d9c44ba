/*
 * Looks up the PDF viewer and the error frame by id on each read; both need the screen's layout
 * set first.
 */
package kotlinx.android.synthetic.main.activity_preview_document

import android.app.Activity
import android.widget.FrameLayout
import com.github.barteksc.pdfviewer.PDFView
import ro.pellavio.casamea.R

val Activity.pdfView: PDFView get() = findViewById<PDFView>(R.id.pdfView)
val Activity.errorFrame: FrameLayout get() = findViewById<FrameLayout>(R.id.errorFrame)
