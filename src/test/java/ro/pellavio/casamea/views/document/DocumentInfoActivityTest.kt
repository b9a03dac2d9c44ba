/*
 * Seeds the evaluation report's type with an image and a form template, then opens that document's
 * history by id and picks "About" from its menu. On the info screen it checks the description and
 * the image. It saves the template and checks the single download request that results. It then
 * taps upload, which finishes the info screen with RESULT_OK. Handing that result back to the
 * history makes the history finish too.
 */
package ro.pellavio.casamea.views.document

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.rules.TestRule
import com.google.gson.JsonParser
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.seededBackend
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.retrofitCallbacksOnMainThread
import ro.pellavio.casamea.testing.signIn
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.testing.waitForText

/** "About" of a requested document: description, image, template download, then "upload" back to the history. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentInfoActivityTest {
    companion object {
        /** The evaluation report's type gets an image and a form template, which the shared seed lacks. */
        @ClassRule @JvmField val backend: TestRule = seededBackend {
            // first() throws when no type has the code EVAL_REPORT, so a changed seed fails every
            // test in the class at setup instead of silently skipping the image and template.
            getAsJsonArray("documentTypes").map { it.asJsonObject }.first { it["code"].asString == "EVAL_REPORT" }.apply {
                add("images", JsonParser.parseString("[\"/images/doc-types/eval_report.png\"]"))
                addProperty("template", "https://forms.example/templates/raport_evaluare.pdf")
            }
        }
    }

    @Before
    fun mainThreadCallbacks() = retrofitCallbacksOnMainThread()

    @Test
    fun aboutShowsTypeInfoDownloadsTemplateAndUploadReturnsToHistory() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        // The storage permission is granted before any screen starts, so the save tap below meets
        // no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val history = Robolectric.buildActivity(DocumentActivity::class.java,
            Intent(app, DocumentActivity::class.java).putExtra("doc_id", 204L)).setup().get()
        idleUntil { history.title == "Raport de evaluare" }
        shadowOf(history).clickMenuItem(R.id.action_about)

        // The info screen is started for a result, and the history acts on that result at the end
        // of the test, so the request intent is kept.
        val request = shadowOf(history).nextStartedActivityForResult
        val info = Robolectric.buildActivity(DocumentInfoActivity::class.java, request.intent).setup().get()
        waitForText(info, "Raportul evaluatorului autorizat.")
        // The image view turns visible only because the seed added an image to this type.
        assertEquals(View.VISIBLE, info.findViewById<ImageView>(R.id.fileImage)!!.visibility)
        ScreenReport.print(info, name = "document-info")

        tap(info.findViewById<View>(R.id.saveForm)!!)
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Exactly one download is recorded. Its source is the seeded template address, and its
        // destination file is named after that address's last path segment, "raport_evaluare.pdf".
        assertEquals(1, downloads.requestCount)
        assertEquals("https://forms.example/templates/raport_evaluare.pdf", shadowOf(downloads.getRequest(0)).uri.toString())
        assertEquals("raport_evaluare.pdf", shadowOf(downloads.getRequest(0)).destination.lastPathSegment)

        tap(info.findViewById<View>(R.id.uploadDoc)!!)
        assertTrue(info.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(info).resultCode)
        // Results are not delivered between activities by themselves here. So the info screen's
        // RESULT_OK is passed to the history by hand, using the original request intent, and the
        // history then finishes.
        shadowOf(history).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(history.isFinishing)
    }
}
