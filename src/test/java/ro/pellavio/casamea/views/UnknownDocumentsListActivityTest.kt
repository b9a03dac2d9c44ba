/*
 * Covers the list of a loan's unclassified files. One test deletes a file from its preview, which
 * the list learns through the preview's result. It then deletes the last file from the list
 * itself, which makes the list finish with RESULT_OK. A second test signs in a buyer whose loan
 * has no such files and expects an empty adapter. The backend is seeded per class with that extra
 * buyer, and Retrofit callbacks are routed to the main thread before each test.
 */
package ro.pellavio.casamea.views

import android.view.View
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.addBuyer
import ro.pellavio.casamea.testing.seededBackend
import ro.pellavio.casamea.testing.signInToMain
import ro.pellavio.casamea.testing.hasText
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.retrofitCallbacksOnMainThread
import ro.pellavio.casamea.testing.scrollTo
import ro.pellavio.casamea.testing.buyerCurrentStage
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.testing.waitForText
import ro.pellavio.casamea.views.document.PreviewDocumentActivity

/** Unclassified files: one deleted from its preview, the last from the list, which then closes. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UnknownDocumentsListActivityTest {
    companion object {
        /** The seed plus a buyer whose loan has no unclassified files. */
        @ClassRule @JvmField val backend: TestRule = seededBackend {
            addBuyer("NO_UNKNOWN_CLIENT", 6, 105L to "IPR")
            // Finds loan 105 in the seed's loans array and drops its unknownTypeDocument field, so
            // that loan has no unclassified files. first() throws if the loan is absent.
            getAsJsonArray("loans").map { it.asJsonObject }.first { it["id"].asLong == 105L }.remove("unknownTypeDocument")
        }
    }

    /**
     * Presses the positive button of the latest dialog, which must be an AppCompat AlertDialog or
     * the cast fails.
     */
    private fun confirm() =
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /**
     * Runs before every test, so each one starts with Retrofit callbacks routed to the main
     * thread.
     */
    @Before
    fun mainThreadCallbacks() = retrofitCallbacksOnMainThread()

    @Test
    fun deleteFromPreviewThenLastFromListClosesTheList() {
        val (main, current) = buyerCurrentStage()
        tap(scrollTo(current, "Other documents"))
        // The dashboard started the list for a result, and the list is built from that same
        // intent.
        val list = Robolectric.buildActivity(UnknownDocumentsListActivity::class.java,
            shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        // Waits for the second file so both rows are loaded before printing.
        waitForText(list, "scan_2.pdf")
        ScreenReport.print(list, name = "unknown-documents")

        tap(waitForText(list, "scan_1.pdf"))
        // The preview is started for a result, so its outcome can be fed back to the list.
        val request = shadowOf(list).nextStartedActivityForResult
        val preview = Robolectric.buildActivity(PreviewDocumentActivity::class.java, request.intent).setup().get()
        assertEquals(preview.getString(R.string.previewTitle, "scan_1.pdf"), preview.supportActionBar!!.title)
        // Deleting asks for confirmation before the preview finishes.
        shadowOf(preview).clickMenuItem(R.id.action_delete)
        confirm()
        idleUntil { preview.isFinishing }
        // Robolectric does not pass results between activities by itself, so the preview's result
        // code and data are delivered by hand.
        shadowOf(list).receiveResult(request.intent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        // The list drops the deleted file once it receives the result.
        idleUntil { !hasText(list, "scan_1.pdf") }
        // One file still remains, so the list stays open.
        assertFalse(list.isFinishing)

        // findViewById returns the first delete button, which belongs to the only row left.
        tap(list.findViewById<View>(R.id.fileDelete)!!)
        confirm()
        idleUntil { list.isFinishing }
        // Finishing after the last delete reports RESULT_OK back to the dashboard.
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
    }

    @Test
    fun listForALoanWithoutUnclassifiedFilesIsEmpty() {
        signInToMain("NO_UNKNOWN_CLIENT")
        // Built with no intent extras; the list still loads for the signed-in buyer.
        val list = Robolectric.buildActivity(UnknownDocumentsListActivity::class.java).setup().get()
        // The !! fails if no adapter was set, so this asserts an empty adapter rather than a
        // missing one.
        assertEquals(0, list.findViewById<RecyclerView>(R.id.docsList)!!.adapter!!.itemCount)
    }
}
