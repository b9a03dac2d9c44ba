/*
 * Checks the app-wide reactions shared by notification-aware activities. A 401 from the backend
 * sends the user back to login and finishes the screen. A loan answered with errorCode 10003 sends
 * a collaborator to the archived loans list with the redirect flag set. Both tests wait on the
 * application's started intents, since each redirect happens only after a backend call returns.
 */
package ro.pellavio.casamea.views.base

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.App
import ro.pellavio.casamea.testing.COLLAB_CLIENT_ID
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.signInToMain
import ro.pellavio.casamea.testing.startNext
import ro.pellavio.casamea.testing.waitForText
import ro.pellavio.casamea.views.LoginActivity
import ro.pellavio.casamea.views.collaborators.CollabDashboardActivity
import ro.pellavio.casamea.views.collaborators.CollaboratorArchivedLoansActivity

/** Job 37: the global answers to a rejected session (401) and a closed loan (errorCode 10003). */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BaseNotificationActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Test
    fun sessionTheBackendRejectsWith401OpensLogin() {
        // Signs in to get a working graph, then finishes that main screen so it takes no part in
        // the check.
        signInToMain(COLLAB_CLIENT_ID).finish()
        App.instance.initGraph("st_expired") // a token the backend no longer knows
        // A new main screen whose first backend call uses the rejected token.
        val main = Robolectric.buildActivity(ro.pellavio.casamea.views.MainActivity::class.java).setup().get()
        // Peeking leaves the intent queued for the next line to pop.
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun closedLoanAnswered10003RedirectsCollaboratorToArchive() {
        val main = signInToMain(COLLAB_CLIENT_ID)
        // Opens the collaborator dashboard for loan 102, which the seed answers with the
        // closed-loan error.
        val intent = Intent(main, CollabDashboardActivity::class.java).putExtra(CollabDashboardActivity.getLoanIdKey(), 102L)
        val dashboard = Robolectric.buildActivity(CollabDashboardActivity::class.java, intent).setup().get()
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        // startNext builds the activity that was started; the cast fails if the redirect went
        // anywhere else.
        val archive = startNext(dashboard) as CollaboratorArchivedLoansActivity
        // The archive is told it was reached by the closed-loan redirect.
        assertTrue(archive.intent.getBooleanExtra(BaseNotificationActivity.redirectClosedLoanKey, false))
        assertTrue(dashboard.isFinishing)
        // Waits for an archived loan row and the archive title, so the archive has loaded its
        // data.
        waitForText(archive, "Bd. Unirii nr. 3")
        waitForText(archive, archive.getString(ro.pellavio.casamea.R.string.archive_title))
    }
}
