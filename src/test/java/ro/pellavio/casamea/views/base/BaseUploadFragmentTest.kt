/*
 * Tests uploading from the dashboard. A picked PDF reaches the backend and downloads back byte for
 * byte, and two gallery photos become a two-page PDF. A non-PDF, an oversized file, a dead content
 * URI and a vanished scan path are each rejected before upload. Each upload goes from the row's
 * upload button to the chooser dialog and then to a picker intent whose result is fed back by
 * hand, and the outcome is read from FetchFilesViewModel's upload LiveData. Storage permissions
 * are granted first, and method order is fixed because uploads change the class-wide backend.
 */
package ro.pellavio.casamea.views.base

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModelProvider
import org.robolectric.RuntimeEnvironment
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import java.io.File
import java.io.RandomAccessFile
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.FixMethodOrder
import org.junit.runners.MethodSorters
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.photographSheet
import ro.pellavio.casamea.testing.scrollTo
import ro.pellavio.casamea.testing.retrofitCallbacksOnMainThread
import ro.pellavio.casamea.testing.buyerCurrentStage
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.testing.waitForText
import ro.pellavio.casamea.utils.ActionType
import ro.pellavio.casamea.viewmodel.FetchFilesViewModel
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.chooser.ChooserDialog
import ro.pellavio.casamea.views.document.DocumentActivity
import ro.pellavio.casamea.views.document.PreviewDocumentActivity

/** Upload from the dashboard's chooser with the file picker: the file reaches the backend and comes back. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the rejections leave the backend as it was; the gallery upload takes another document; the PDF upload runs last
class BaseUploadFragmentTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    /**
     * Gives each test a fresh folder for its files, removed after the test.
     */
    @get:Rule val temp = TemporaryFolder()

    private fun signInWithStorage(): Pair<MainActivity, View> {
        val app = RuntimeEnvironment.getApplication()
        // Granted before sign-in, so the upload flow finds storage access already given.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return buyerCurrentStage()
    }

    /** Uploads [file] to [document] with the chooser's file option. */
    private fun MainActivity.uploadPicked(list: View, document: String, file: File) =
        uploadChosen(list, document, R.id.uploadFileBtn, Intent().setData(Uri.fromFile(file)))

    /** Scrolls to the dashboard row of [document], taps its "upload", picks the chooser's [option] and returns [picked] from the picker. */
    private fun MainActivity.uploadChosen(list: View, document: String, option: Int, picked: Intent) {
        var row: View = scrollTo(list, document)
        // The view found may be a child of the dashboard entry. Walking up parents until one holds
        // an uploadFile button reaches the entry itself; with no such ancestor, the cast
        // eventually fails.
        while (row.findViewById<View>(R.id.uploadFile) == null) row = row.parent as View
        tap(row.findViewById<View>(R.id.uploadFile)!!)
        // The chooser is shown as a fragment under this tag, and the cast fails if it is not a
        // ChooserDialog.
        val chooser = supportFragmentManager.findFragmentByTag("upload_chooser_fragment") as ChooserDialog
        tap(chooser.requireView().findViewById<View>(option)!!)
        val pick = shadowOf(this).nextStartedActivityForResult
        // The picker is wrapped in a chooser intent, so its real action is read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // Robolectric never runs the picker, so its result is delivered to this activity by hand.
        shadowOf(this).receiveResult(pick.intent, Activity.RESULT_OK, picked)
    }

    @Before
    fun mainThreadCallbacks() = retrofitCallbacksOnMainThread()

    @Test
    fun pickedPdfIsUploadedShownInHistoryAndDownloadsBackIdentical() {
        // Builds a real two-page PDF with PdfBox, so the upload and the download hold a valid
        // document.
        val pdf = temp.newFile("raport.pdf").also { file -> PDDocument().use { it.addPage(PDPage()); it.addPage(PDPage()); it.save(file) } }
        val (main, list) = signInWithStorage()
        // Taken before the upload, so the wait below ends once this upload posts its outcome.
        val result = ViewModelProvider(main).get(FetchFilesViewModel::class.java).getUploadDurationLiveData()
        main.uploadPicked(list, "Raport de evaluare", pdf)
        idleUntil { result.value != null }
        assertTrue(result.value!!.isSuccess)
        // a picked file the app can read by its path is uploaded from there, not copied first
        assertFalse(File(main.cacheDir, "Raport de evaluare.pdf").exists())
        // the dashboard row shows the upload's progress instead of a "will be uploaded shortly" toast
        assertFalse(ShadowToast.showedToast(main.getString(R.string.popup_doc_will_be_uploaded)))

        // Opens the history for document 204, the one under the row just uploaded to.
        val history = Robolectric.buildActivity(DocumentActivity::class.java,
            Intent(main, DocumentActivity::class.java).putExtra("doc_id", 204L)).setup().get()
        waitForText(history, "raport.pdf")
        tap(history.findViewById<View>(R.id.previewBtn)!!)
        val preview = Robolectric.buildActivity(PreviewDocumentActivity::class.java,
            shadowOf(history).nextStartedActivityForResult.intent).setup().get()
        // The preview caches the download under the document's name, not the picked file's name.
        val cached = File(preview.cacheDir, "Raport de evaluare.pdf")
        // Waits on the length because the file grows while downloading; the byte comparison then
        // proves the two files identical.
        idleUntil { cached.length() == pdf.length() }
        assertArrayEquals(pdf.readBytes(), cached.readBytes())
    }

    @Test
    fun galleryPhotosBecomeOnePdfOfTwoPages() {
        // Each sheet is photographed into its own folder, and both are passed as file URIs.
        val photos = listOf(photographSheet(temp.newFolder("a")), photographSheet(temp.newFolder("b"))).map { Uri.fromFile(it) }
        val (main, list) = signInWithStorage()
        val viewModel = ViewModelProvider(main).get(FetchFilesViewModel::class.java)
        val picked = Intent().apply {
            // Several picks arrive as ClipData items, not as the intent's data.
            clipData = ClipData.newRawUri("photos", photos[0]).apply { addItem(ClipData.Item(photos[1])) }
        }
        main.uploadChosen(list, "Extras de carte funciara", R.id.uploadBtn, picked)
        idleUntil { viewModel.getUploadDurationLiveData().value != null }
        assertTrue(viewModel.getUploadDurationLiveData().value!!.isSuccess)

        // Reads straight from the repository, blocking, to see what the backend stored for
        // document 205.
        val stored = viewModel.repository.fetchDocument(205).blockingGet().currentFile!!
        // The stored file takes the document's name with a .pdf extension.
        assertEquals("Extras de carte funciara.pdf", stored.name)
        val bytes = viewModel.repository.downloadDocumentFile(205, stored.id).execute().body()!!.bytes()
        // One page per photo, so two photos give two pages.
        assertEquals(2, PDDocument.load(bytes).use { it.numberOfPages })
    }

    @Test
    fun nonPdfOversizedAndUnreadableFilesAreRejectedBeforeUpload() {
        val (main, list) = signInWithStorage()
        val viewModel = ViewModelProvider(main).get(FetchFilesViewModel::class.java)
        val result = viewModel.getUploadDurationLiveData()
        // The file has a .pdf name but text content. Its rejection as INVALID_FILE shows the check
        // reads the content, not just the extension.
        main.uploadPicked(list, "Raport de evaluare", temp.newFile("note.pdf").apply { writeText("not a pdf") })
        idleUntil { result.value != null }
        assertEquals(ActionType.INVALID_FILE, result.value!!.actionType)

        val big = temp.newFile("big.pdf")
        // The file starts with the PDF header, so only its size can fail. setLength makes it 50 ×
        // 1024 × 1024 = 52,428,800 bytes without writing them.
        RandomAccessFile(big, "rw").use { it.write("%PDF-".toByteArray()); it.setLength(50L * 1024 * 1024) }
        main.uploadPicked(list, "Raport de evaluare", big)
        // Waits on the action type because the value is already non-null from the first rejection.
        idleUntil { result.value!!.actionType == ActionType.SIZE_EXCEEDED }
        assertFalse(result.value!!.isSuccess)

        // content whose provider is gone, and a scanned file's path that no longer exists
        main.uploadChosen(list, "Raport de evaluare", R.id.uploadFileBtn, Intent().setData(Uri.parse("content://ro.pellavio.gone/raport.pdf")))
        idleUntil { result.value!!.actionType == ActionType.INVALID_FILE }
        // The failed read leaves no upload in progress.
        assertFalse(viewModel.isUploadingFile())
        // The last value is kept so the next assertion can prove a new value was posted, even
        // though its type is the same.
        val previous = result.value
        // Fed straight to the view model with a path that does not exist.
        viewModel.handleActivityResult(Intent().putExtra("path", File(temp.root, "gone.pdf").path), 127)
        assertTrue(result.value !== previous && result.value!!.actionType == ActionType.INVALID_FILE)
    }
}
