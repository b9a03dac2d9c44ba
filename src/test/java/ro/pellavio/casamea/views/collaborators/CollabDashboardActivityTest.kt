/*
 * Drives a collaborator from the home list through the loan dashboard and the quit screen, then
 * into the archive, checking the loan counts on each side. The class rule edits the backend's seed
 * text once for the whole class, so the collaborator starts with one accepted invitation and one
 * active loan. Each finished activity's result is handed to its caller with receiveResult.
 */
package ro.pellavio.casamea.views.collaborators

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.COLLAB_CLIENT_ID
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.hasText
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.recreateView
import ro.pellavio.casamea.testing.signInToMain
import ro.pellavio.casamea.testing.startNext
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.testing.waitForText

/** Jobs 30, 31: the collaborator quits an open loan; the archive lists the finalised one. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CollabDashboardActivityTest {
    companion object {
        /** The collaborator has accepted the notary invitation on open loan 101. */
        @ClassRule @JvmField val backend = StubBackendRule {
            // The replace matches only this exact pending-status fragment; if the seed's spacing
            // or field order differs, the text passes through unchanged and the count of one
            // awaited below never appears.
            it.replace("\"maria.ionescu@example.com\", \"status\": \"INV_PENDING\"",
                "\"maria.ionescu@example.com\", \"status\": \"INV_ACCEPTED\", \"collaboratorUserId\": 2")
        }
    }

    @Test
    fun quittingLoanRemovesItAndArchiveListsFinalisedLoans() {
        val main = signInToMain(COLLAB_CLIENT_ID)
        waitForText(main, "Active loans (1)")
        // the home list's view made again (the fragment kept) shows the loans again
        recreateView(main.supportFragmentManager.findFragmentById(R.id.content)!!)
        waitForText(main, "Active loans (1)")
        // Only texts containing "invitations" are kept, so the check fixes both the zero count and
        // the empty-state line, in that order.
        assertEquals(listOf("New invitations (0)", "You have no new invitations."),
            ScreenReport.visibleTexts(main.window.decorView).filter { "invitations" in it })
        tap(waitForText(main, "Str. Lalelelor nr. 12"))
        val dashboard = startNext(main) as CollabDashboardActivity
        shadowOf(dashboard).clickMenuItem(R.id.action_delete_loan)
        val quit = startNext(dashboard) as DeleteCollaboratorActivity
        tap(quit.findViewById<android.view.View>(R.id.deleteInvite)!!)
        idleUntil { quit.isFinishing }
        // The first intent only shapes the request; the dashboard's data is the quit screen's own
        // result intent, which may be null.
        shadowOf(dashboard).receiveResult(Intent(dashboard, DeleteCollaboratorActivity::class.java), Activity.RESULT_OK, shadowOf(quit).resultIntent)
        // If the dashboard is its task's root, it starts the home screen itself and that activity
        // is used; otherwise it must be finishing, and main gets an OK result with no data.
        val home = if (dashboard.isTaskRoot) startNext(dashboard) else main.also {
            assertTrue(dashboard.isFinishing)
            shadowOf(main).receiveResult(Intent(main, CollabDashboardActivity::class.java), Activity.RESULT_OK, null)
        }
        waitForText(home, "Loan removed")
        waitForText(home, "Active loans (0)")
        assertFalse(hasText(home, "Str. Lalelelor"))

        val header = waitForText(home, "Active loans (0)")
        tap((header.parent as android.view.View).findViewById<android.view.View>(R.id.icon)!!)
        // The archive is built from the intent the home screen started, so it gets the same
        // extras.
        val opened = Robolectric.buildActivity(CollaboratorArchivedLoansActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val archive = opened.get()
        waitForText(archive, "Bd. Unirii nr. 3")
        ScreenReport.print(archive, name = "collab-archive")
        // made again after a configuration change (its view model kept), the archive lists its loans once
        val rows = archive.requireViewById<RecyclerView>(R.id.listView).adapter!!.itemCount
        opened.recreate()
        waitForText(opened.get(), "Bd. Unirii nr. 3")
        // Half a second of wall time passes while the looper idles, so a late page that doubled
        // the list would be counted.
        val loaded = System.currentTimeMillis() + 500 // the new first page has come by then
        idleUntil { System.currentTimeMillis() > loaded }
        assertEquals(rows, opened.get().requireViewById<RecyclerView>(R.id.listView).adapter!!.itemCount)
    }
}
