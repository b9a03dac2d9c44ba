/*
 * Signs in a buyer seeded without a loan and waits until the dashboard's child error frame holds
 * the no-loan page. It then checks that each of the page's two buttons starts a view intent for
 * the credit page. The contact button uses the same address with a form fragment added. The class
 * rule seeds the backend once, before any test in the class signs in.
 */
package ro.pellavio.casamea.views.dashboard

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.addBuyer
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.seededBackend
import ro.pellavio.casamea.testing.signInToMain
import ro.pellavio.casamea.testing.tap

/** A buyer without a loan lands on the no-loan page, whose buttons open the bank's credit page. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NoLoanFragmentTest {
    companion object {
        @ClassRule @JvmField val backend: TestRule = seededBackend { addBuyer("NO_LOAN_CLIENT", 3) }
    }

    @Test
    fun buyerWithoutLoanGetsTheCreditPageLinks() {
        val main = signInToMain("NO_LOAN_CLIENT")
        val dashboard = main.supportFragmentManager.findFragmentById(R.id.content) as DashboardFragment
        // The no-loan page replaces the frame's content only after the dashboard has loaded, so
        // the test idles until it is there instead of reading the frame at once.
        idleUntil { dashboard.childFragmentManager.findFragmentById(R.id.errorFrame) is NoLoanFragment }
        val page = dashboard.childFragmentManager.findFragmentById(R.id.errorFrame)!!.requireView()
        ScreenReport.print(main, name = "no-loan")
        val url = "https://www.bank.example/ro/persoane-fizice/credite/credite-pentru-casa"
        // The expected contact address is the more-info address with "#form" appended, so both
        // assertions stay tied to one string.
        for ((button, expected) in listOf(R.id.moreInfo to url, R.id.contact to "$url#form")) {
            tap(page.findViewById<android.view.View>(button)!!)
            // nextStartedActivity takes the recorded intent off the queue, so each loop pass reads
            // only the intent its own tap started.
            val browser = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, browser.action)
            assertEquals(expected, browser.dataString)
        }
    }
}
