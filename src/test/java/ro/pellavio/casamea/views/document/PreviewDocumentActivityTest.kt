/*
 * Opens a document's history by id and taps preview, then builds the preview activity from the
 * intent that was started for a result. It waits until the PDF view has loaded the downloaded
 * file's single page. It then triggers share and unwraps the send intent from the chooser. Last it
 * checks that the shared content URI names a file in the preview's cache that begins with a PDF
 * header.
 */
package ro.pellavio.casamea.views.document

import android.content.Intent
import android.net.Uri
import android.view.View
import java.io.File
import org.robolectric.RuntimeEnvironment
import com.github.barteksc.pdfviewer.PDFView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.retrofitCallbacksOnMainThread
import ro.pellavio.casamea.testing.signIn
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.testing.waitForText

/** Preview from the history: the file is downloaded into the cache, shown, and shared through FileProvider. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewDocumentActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Before
    fun mainThreadCallbacks() = retrofitCallbacksOnMainThread()

    @Test
    fun previewDownloadsShowsAndSharesTheCurrentFile() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        val history = Robolectric.buildActivity(DocumentActivity::class.java,
            Intent(app, DocumentActivity::class.java).putExtra("doc_id", 203L)).setup().get()
        waitForText(history, "antecontract.pdf")
        tap(history.findViewById<View>(R.id.previewBtn)!!)

        val preview = Robolectric.buildActivity(PreviewDocumentActivity::class.java,
            shadowOf(history).nextStartedActivityForResult.intent).setup().get()
        val pdfView = preview.findViewById<PDFView>(R.id.pdfView)!!
        // The page count becomes 1 only after the downloaded file has been opened, so this wait
        // also covers the download.
        idleUntil { pdfView.pageCount == 1 }
        assertEquals(View.VISIBLE, pdfView.visibility)
        ScreenReport.print(preview, name = "document-preview")

        shadowOf(preview).clickMenuItem(R.id.action_share)
        // The share intent may be started after the click returns, so the test waits until one is
        // recorded before taking it.
        idleUntil { shadowOf(preview).peekNextStartedActivity() != null }
        // The started intent is a chooser; the actual send intent sits inside it under
        // EXTRA_INTENT.
        val send = shadowOf(preview).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("ro.pellavio.casamea", uri.authority)
        // The URI's last segment is looked up directly in the cache directory, so this checks the
        // share points at the cached copy. The first five bytes must read "%PDF-".
        val shared = File(preview.cacheDir, uri.lastPathSegment!!).readBytes()
        assertEquals("%PDF-", String(shared, 0, 5))
    }
}
