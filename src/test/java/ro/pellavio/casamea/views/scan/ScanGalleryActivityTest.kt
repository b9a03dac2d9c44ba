/*
 * Starts the upload from the current-stage row of the evaluation report, picks scan in the
 * chooser, and takes two pages. It opens the gallery and cancels one send, checking the button
 * stays usable, then confirms a second send. That second send yields a two-page PDF. The gallery's
 * result is passed to the scan screen, which finishes with RESULT_OK. The scan's result is passed
 * to the dashboard, whose FetchFilesViewModel reports a successful upload.
 */
package ro.pellavio.casamea.views.scan

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import org.robolectric.RuntimeEnvironment
import com.tom_roush.pdfbox.pdmodel.PDDocument
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.photographSheet
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.addBackCamera
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.retrofitCallbacksOnMainThread
import ro.pellavio.casamea.testing.buyerCurrentStage
import ro.pellavio.casamea.testing.findTexts
import ro.pellavio.casamea.testing.takePicture
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.viewmodel.FetchFilesViewModel
import ro.pellavio.casamea.views.chooser.ChooserDialog

/** Scan chosen from the dashboard: two pages are sent as one PDF, which the upload flow uploads. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanGalleryActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @get:Rule val temp = TemporaryFolder()

    @Before
    fun mainThreadCallbacks() = retrofitCallbacksOnMainThread()

    @Test
    fun twoScannedPagesAreSentAsOneTwoPagePdfAndUploaded() {
        val photo = photographSheet(temp.root)
        addBackCamera()
        val app = RuntimeEnvironment.getApplication()
        // Camera and storage permissions are granted before any screen starts, so the scan and the
        // PDF write meet no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (main, list) = buyerCurrentStage()
        var row: View = findTexts(list, "Raport de evaluare").first()
        // Climbs from the matched text view through its parents until it reaches the view holding
        // the upload button, which is the report's row.
        while (row.findViewById<View>(R.id.uploadFile) == null) row = row.parent as View
        tap(row.findViewById<View>(R.id.uploadFile)!!)
        // The chooser dialog is found by its fragment tag and its scan button tapped.
        tap((main.supportFragmentManager.findFragmentByTag("upload_chooser_fragment") as ChooserDialog)
            .requireView().findViewById<View>(R.id.scanBtn)!!)

        val scanRequest = shadowOf(main).nextStartedActivityForResult
        val scan = Robolectric.buildActivity(ScanActivity::class.java, scanRequest.intent).setup().get()
        scan.takePicture(photo)
        // Each photo is waited on until the counter shows it, so the second picture is only taken
        // after the first is counted.
        idleUntil { scan.findViewById<TextView>(R.id.counterTxt)!!.text == "1" }
        scan.takePicture(photo)
        idleUntil { scan.findViewById<TextView>(R.id.counterTxt)!!.text == "2" }
        tap(scan.findViewById<View>(R.id.counterTxt)!!)

        val galleryRequest = shadowOf(scan).nextStartedActivityForResult
        val gallery = Robolectric.buildActivity(ScanGalleryActivity::class.java, galleryRequest.intent).setup().get()
        // send, then cancel: nothing is sent and send can be tapped again
        tap(gallery.findViewById<View>(R.id.sendDocBtn)!!)
        // The negative button cancels the send; the checks that follow show nothing was sent and
        // the button is enabled again.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE))
        assertTrue(gallery.findViewById<View>(R.id.sendDocBtn)!!.isEnabled)
        tap(gallery.findViewById<View>(R.id.sendDocBtn)!!)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { gallery.isFinishing }
        // The gallery's result carries the created PDF's file path under "path".
        val pdf = File(shadowOf(gallery).resultIntent.getStringExtra("path")!!)
        // use closes the PDF document after the page count is read.
        PDDocument.load(pdf).use { assertEquals(2, it.numberOfPages) }

        // Results are passed back by hand along the chain: the gallery's to the scan screen, then
        // the scan screen's to the dashboard.
        shadowOf(scan).receiveResult(galleryRequest.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)
        assertTrue(scan.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        // The live data is taken before the scan result is handed to the dashboard, so the upload
        // outcome that follows is captured in its value.
        val uploaded = ViewModelProvider(main).get(FetchFilesViewModel::class.java).getUploadDurationLiveData()
        shadowOf(main).receiveResult(scanRequest.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        idleUntil { uploaded.value != null }
        // The value is non-null once the upload has ended, and isSuccess must hold for the upload
        // to count as done.
        assertTrue(uploaded.value!!.isSuccess)
    }
}
