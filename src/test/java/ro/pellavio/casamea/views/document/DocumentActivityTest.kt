/*
 * Two checks on the document screens. The first signs in and starts DocumentActivity with only a
 * "doc_id" extra, as a notification would. It waits for the history, rebuilds the list fragment's
 * view, then deletes the document through the confirm dialog. Last it reads the result the
 * activity finishes with. The second calls getRelativeQuantity directly with two calendars on
 * either side of the new year.
 */
package ro.pellavio.casamea.views.document

import android.view.View
import android.content.Intent
import java.util.Calendar
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.recreateView
import ro.pellavio.casamea.testing.retrofitCallbacksOnMainThread
import ro.pellavio.casamea.testing.signIn
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.testing.waitForText
import ro.pellavio.casamea.utils.getRelativeQuantity
import ro.pellavio.casamea.views.MainActivity

/** Document history opened by id (as a notification does), then the document deleted. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Before
    fun mainThreadCallbacks() = retrofitCallbacksOnMainThread()

    @Test
    fun historyOfDocumentIdThenDeleteFinishesWithItsName() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), DocumentActivity::class.java)
            .putExtra("doc_id", 203L)
        val screen = Robolectric.buildActivity(DocumentActivity::class.java, intent).setup().get()
        waitForText(screen, "antecontract.pdf")
        // The activity's title comes from the loaded document, so it equals the document's name
        // rather than a fixed screen label.
        assertEquals("Antecontract de vanzare-cumparare", screen.title)
        ScreenReport.print(screen, name = "document-history")
        // the history's view made again (the fragment kept) shows the history again
        recreateView(screen.supportFragmentManager.fragments.first { it is DocumentListFragment })
        waitForText(screen, "antecontract.pdf")

        tap(screen.findViewById<View>(R.id.deleteBtn)!!)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { screen.isFinishing }
        val result = shadowOf(screen).resultIntent
        // The default false means a missing deleted flag fails the check instead of passing
        // silently.
        assertTrue(result.getBooleanExtra(MainActivity.getIsDeletedKey(), false))
        assertEquals("Antecontract de vanzare-cumparare", result.getStringExtra(MainActivity.getDocumentNameKey()))
    }

    @Test
    fun historyAgeCountsMonthsAcrossTheNewYear() {
        // clear() resets every field, milliseconds included, and both days are set to noon, so
        // only the year, month and day differ between the two calendars.
        fun day(year: Int, month: Int, day: Int) = Calendar.getInstance().apply { clear(); set(year, month, day, 12, 0) }
        val action = day(2025, Calendar.NOVEMBER, 15)
        // The span is just under three whole months, yet the expected text is "3 months ago". So
        // the count pinned here is not the number of whole months elapsed, and it must hold when
        // the span crosses into a new year.
        assertEquals("3 months ago", action.getRelativeQuantity(RuntimeEnvironment.getApplication(),
            day(2026, Calendar.FEBRUARY, 10), R.plurals.month, Calendar.MONTH))
    }
}
