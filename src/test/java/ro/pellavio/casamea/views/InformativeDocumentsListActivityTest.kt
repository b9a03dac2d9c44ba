/*
 * Drives a buyer from the loan stages screen to the loan offer, then to its informative documents
 * list and on to one document's preview. Each hop is checked by the intent the previous activity
 * recorded. Robolectric records started intents without launching them, so each next screen is
 * built by hand from the recorded intent. The class-wide stub backend serves the seeded loan these
 * screens load.
 */
package ro.pellavio.casamea.views

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import ro.pellavio.casamea.testing.buyerAllStages
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.testing.tapAndStart
import ro.pellavio.casamea.testing.waitForText
import ro.pellavio.casamea.views.document.PreviewDocumentActivity

/** The loan offer's informative documents, each opening its preview. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InformativeDocumentsListActivityTest {
    companion object {
        /**
         * One stub backend is applied once around the whole class, so every test in it shares the
         * same backend state.
         */
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Test
    fun offerDocumentsListOpensThePreview() {
        val (main, stages) = buyerAllStages()
        val details = tapAndStart(main, stages, "Loan stages", LoanDetailsActivity::class.java)
        // The offer text arrives asynchronously. Waiting until it is non-empty keeps the documents
        // button from being tapped on a screen that has not loaded yet.
        idleUntil { details.findViewById<TextView>(R.id.offerText)!!.text.isNotEmpty() }
        tap(details.findViewById(R.id.viewInfoDocsButton)!!)
        // nextStartedActivity pops the recorded intent, so it can be read only once. Robolectric
        // itself never starts the activity.
        val next = shadowOf(details).nextStartedActivity
        assertEquals(InformativeDocumentsListActivity::class.java.name, next.component!!.className)
        // The list is built from the very intent the details screen sent, so whatever extras that
        // intent carried reach the list unchanged.
        val list = Robolectric.buildActivity(InformativeDocumentsListActivity::class.java, next).setup().get()
        // waitForText waits until a row with this title is shown and returns it, so the tap below
        // hits a loaded row.
        val row = waitForText(list, "Formular de informare (FISE)")
        ScreenReport.print(list, name = "informative-documents")
        tap(row)
        val preview = shadowOf(list).nextStartedActivity
        assertEquals(PreviewDocumentActivity::class.java.name, preview.component!!.className)
        // Only the presence of the "document" extra is checked, not its content.
        assertTrue(preview.hasExtra("document"))
    }
}
