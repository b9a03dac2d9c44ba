/*
 * Takes one photo of a sheet on the scan screen and taps the page counter to open the gallery. It
 * reads the single page the gallery was given and checks the cropped page's size. Only the JPEG
 * header is decoded, and its dimensions must match the sheet turned upright rather than the whole
 * photo.
 */
package ro.pellavio.casamea.views.scan

import android.view.View
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.photographSheet
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.addBackCamera
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.takePicture
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.testing.waitForText

/** A photo of a sheet on a table, taken on the scan screen, becomes a cropped page in the gallery. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @get:Rule val temp = TemporaryFolder()

    @Test
    fun photoOfSheetIsCroppedToThePageAndShownInTheGallery() {
        val photo = photographSheet(temp.root)
        // The camera is added before the scan screen is built, so the screen finds a back camera
        // when it starts.
        addBackCamera()
        val intent = Intent(RuntimeEnvironment.getApplication(), ScanActivity::class.java)
            .putExtra(ScanActivity.documentKey, Parcels.wrap(Document(204, "Raport de evaluare")))
        val scan = Robolectric.buildActivity(ScanActivity::class.java, intent).setup().get()
        // The action bar title is the name of the document passed in under documentKey.
        assertEquals("Raport de evaluare", scan.supportActionBar!!.title)
        scan.takePicture(photo)
        // The counter shows how many pages have been taken; tapping it opens the gallery for a
        // result.
        idleUntil { scan.findViewById<TextView>(R.id.counterTxt)!!.text == "1" }
        tap(scan.findViewById<View>(R.id.counterTxt)!!)

        val gallery = Robolectric.buildActivity(ScanGalleryActivity::class.java,
            shadowOf(scan).nextStartedActivityForResult.intent).setup().get()
        waitForText(gallery, gallery.resources.getQuantityString(R.plurals.pages, 1, 1))
        ScreenReport.print(gallery, name = "scan-gallery")
        val page = gallery.intent.getStringArrayExtra("pages")!!.single()
        val bytes = java.io.File(page.removePrefix("file://")).readBytes()
        // inJustDecodeBounds fills only outWidth and outHeight without decoding pixels;
        // decodeByteArray writes them into these options.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            .also { BitmapFactory.decodeByteArray(bytes, 0, bytes.size, it) }
        // The 800x600 photo holds a sheet about 600x460 pixels; the page is that sheet, turned upright.
        assertTrue("page ${size.outWidth}x${size.outHeight}", size.outWidth in 440..500 && size.outHeight in 560..620)
    }
}
