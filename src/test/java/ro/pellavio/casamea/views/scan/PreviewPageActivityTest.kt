/*
 * Writes two small JPEG pages into the cache and opens the scan gallery with them. It opens the
 * first page's preview and deletes it, then checks that one page remains in the shared view model
 * and that the deleted file is gone. Next it opens the remaining page, retakes it with the camera
 * and returns that result. It then checks the page's path is replaced by the new photo's path and
 * the old file is removed. The two helpers move the gallery's lifecycle so that results reach it
 * the way they do when a covering screen closes.
 */
package ro.pellavio.casamea.views.scan

import android.view.View
import android.content.Intent
import android.graphics.Bitmap
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ro.pellavio.casamea.R
import ro.pellavio.casamea.core.viewmodel.SaveDocumentViewModel
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.testing.photographSheet
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.addBackCamera
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.settle
import ro.pellavio.casamea.testing.takePicture
import ro.pellavio.casamea.testing.tap

/** A scanned page opened from the gallery: one is deleted, the other retaken with the camera. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewPageActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    /**
     * Holds the photographed sheet that the camera returns on retake; it is removed after each
     * test.
     */
    @get:Rule val temp = TemporaryFolder()

    private fun page(name: String): String {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return "file://$file"
    }

    /** Taps the gallery's thumbnail at [position]; the preview it starts covers the gallery (paused, stopped). */
    private fun ActivityController<ScanGalleryActivity>.openPage(position: Int): Pair<Intent, PreviewPageActivity> {
        val grid = get().findViewById<RecyclerView>(R.id.gallery)!!
        // settle() runs pending work before each check, since the grid binds its thumbnails only
        // after layout.
        idleUntil { settle(); grid.findViewHolderForAdapterPosition(position) != null }
        tap(grid.findViewHolderForAdapterPosition(position)!!.itemView)
        val request = shadowOf(get()).nextStartedActivityForResult
        val preview = Robolectric.buildActivity(PreviewPageActivity::class.java, request.intent).setup().get()
        // The gallery is paused and stopped once the preview covers it, so the later restart in
        // takeResult is a valid lifecycle step.
        pause().stop()
        return request.intent to preview
    }

    /** The preview closed: the gallery comes back and receives its result. */
    private fun ActivityController<ScanGalleryActivity>.takeResult(request: Intent, from: PreviewPageActivity) {
        // Restart, then result, then resume follows the order Android uses when an activity
        // returns with a result: the result arrives before onResume.
        restart()
        shadowOf(get()).receiveResult(request, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        resume()
    }

    @Test
    fun deletedPageLeavesTheGalleryAndRetakenPageReplacesItsPhoto() {
        val first = page("1.jpg")
        val second = page("2.jpg")
        val galleryScreen = Robolectric.buildActivity(ScanGalleryActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ScanGalleryActivity::class.java)
                .putExtra("document", Parcels.wrap(Document(204, "Raport de evaluare")))
                .putExtra("pages", arrayOf(first, second))).setup()
        val gallery = galleryScreen.get()
        // The provider is scoped to the gallery activity, so this is the same view model the
        // gallery holds, and its pagesPaths reflects the gallery's pages.
        val pages = ViewModelProvider(gallery).get(SaveDocumentViewModel::class.java)

        val (deleteRequest, toDelete) = galleryScreen.openPage(0)
        tap(toDelete.findViewById<View>(R.id.deletePageBtn)!!)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { toDelete.isFinishing }
        galleryScreen.takeResult(deleteRequest, toDelete)
        // Waits until the pages label shows the plural text for exactly one page.
        idleUntil { gallery.findViewById<TextView>(R.id.pagesTxt)!!.text == gallery.resources.getQuantityString(R.plurals.pages, 1, 1) }
        assertEquals(listOf(second), pages.pagesPaths.toList())
        // Deleting a page also removes its file from the cache; the wait covers deletion that
        // happens after the result is handled.
        idleUntil { !File(first.removePrefix("file://")).exists() }

        val photo = photographSheet(temp.root)
        addBackCamera()
        // After the deletion the former second page sits at position 0, so this opens the page
        // that remains.
        val (retakeRequest, preview) = galleryScreen.openPage(0)
        assertEquals("Retake", preview.findViewById<TextView>(R.id.retakePageBtn)!!.text.toString())
        tap(preview.findViewById<View>(R.id.retakePageBtn)!!)
        val scanRequest = shadowOf(preview).nextStartedActivityForResult
        val scan = Robolectric.buildActivity(ScanActivity::class.java, scanRequest.intent).setup().get()
        // The scan title carries the number of the page being retaken, which is 1 here.
        assertEquals(scan.getString(R.string.scan_retake_page_title, 1), scan.supportActionBar!!.title)
        scan.takePicture(photo)
        idleUntil { scan.isFinishing }
        // The scan screen's result is handed to the preview by hand; pressing back then finishes
        // the preview with the retake result, which is passed on to the gallery.
        shadowOf(preview).receiveResult(scanRequest.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        preview.onBackPressed()
        galleryScreen.takeResult(retakeRequest, preview)
        // The single path must first change away from the second page's path; it must then equal
        // the "pages" extra from the scan result, and the replaced file is deleted.
        idleUntil { pages.pagesPaths.single() != second }
        assertEquals(shadowOf(scan).resultIntent.getStringExtra("pages"), pages.pagesPaths.single())
        idleUntil { !File(second.removePrefix("file://")).exists() }
    }
}
