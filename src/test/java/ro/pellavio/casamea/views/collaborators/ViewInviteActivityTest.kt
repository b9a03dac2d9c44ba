/*
 * Checks that declining the seeded pending invitation removes it from the collaborator's home list
 * and adds no active loan. The decline result is delivered to the main activity with
 * receiveResult, then the confirmation and both zero counts are awaited.
 */
package ro.pellavio.casamea.views.collaborators

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertFalse
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.COLLAB_CLIENT_ID
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.hasText
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.signInToMain
import ro.pellavio.casamea.testing.startNext
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.testing.waitForText

/** Job 29: a declined invitation leaves the collaborator's list and gives no loan. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewInviteActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Test
    fun declinedInvitationIsGoneAndItsLoanIsNotListed() {
        val main = signInToMain(COLLAB_CLIENT_ID)
        waitForText(main, "New invitations (1)")
        // The card is found by the inviting buyer's name shown on it.
        tap(waitForText(main, "Andrei Popescu"))
        val invite = startNext(main) as ViewInviteActivity
        waitForText(invite, "Str. Lalelelor nr. 12")
        tap(invite.findViewById<android.view.View>(R.id.declineInvite)!!)
        idleUntil { invite.isFinishing }
        shadowOf(main).receiveResult(Intent(main, ViewInviteActivity::class.java), Activity.RESULT_OK, shadowOf(invite).resultIntent)
        waitForText(main, "Invitation declined")
        waitForText(main, "New invitations (0)")
        waitForText(main, "Active loans (0)")
        // The loan's address must be absent from the screen, so the loan is in neither list.
        assertFalse(hasText(main, "Str. Lalelelor"))
    }
}
