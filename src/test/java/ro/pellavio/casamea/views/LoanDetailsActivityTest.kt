/*
 * Checks that the loan details screen, opened from the all-stages list, shows the seeded loan's
 * offer. It checks the toolbar title, each figure in the app's number format, and a visible
 * informative documents button. Waiting for the exact offer text gates every other check, since
 * the figures come from the stub backend after the screen is up.
 */
package ro.pellavio.casamea.views

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.buyerAllStages
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.tapAndStart

/** The "All stages" header opens the loan offer with its figures. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoanDetailsActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Test
    fun allStagesHeaderOpensTheLoanOffer() {
        val (main, stages) = buyerAllStages()
        val details = tapAndStart(main, stages, "Loan stages", LoanDetailsActivity::class.java)
        // A local helper compares each figure as plain text. The !! fails the test at once if a
        // view id is missing from the layout.
        fun text(id: Int) = details.findViewById<TextView>(id)!!.text.toString()
        // The wait is for this exact text, not just any text, so the map below is never checked
        // against a half-loaded screen.
        idleUntil { text(R.id.offerText) == "Credit ipotecar pentru achizitia unei locuinte." }
        ScreenReport.print(details, name = "loan-details")
        assertEquals("Loan: Credit Casa Mea", details.findViewById<Toolbar>(R.id.toolbar)!!.title)
        // loan 101 of the seed, in the app's number format
        mapOf(R.id.loanSum to "350.000 RON", R.id.loanTimePeriod to "360 months", R.id.loanRate to "1.976 RON",
            R.id.dae to "6,12%", R.id.type to "Variabila", R.id.rate to "5,45%", R.id.totalSum to "711.180 RON",
            R.id.downPayment to "52.500 RON").forEach { (id, value) -> assertEquals(value, text(id)) }
        // The button must be visible for the informative documents flow to be reachable from this
        // screen.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.viewInfoDocsButton)!!.visibility)
    }
}
