/*
 * Checks removal of a collaborator from a buyer's slot, both through the normal screen flow and
 * with the removal screen opened from an intent that lacks the role extra. The shared helper signs
 * in, opens the slot for a role and taps its delete button. It returns both activities so each
 * test can pick up the removal screen the slot started.
 */
package ro.pellavio.casamea.views.collaborators

import android.app.Activity
import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.BUYER_CLIENT_ID
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.signInToMain
import ro.pellavio.casamea.testing.startNext
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.testing.waitForText
import ro.pellavio.casamea.views.MainActivity

/** Job 27d: the buyer cancels the pending notary invitation; the slot is free again. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeleteCollaboratorActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    /** Signs the buyer in, opens the collaborators slot of [role] showing [email] and taps its delete. */
    private fun tapDeleteInSlot(role: String, email: String): Pair<MainActivity, ViewCollaboratorActivity> {
        val main = signInToMain(BUYER_CLIENT_ID) { putExtra(MainActivity.getOpenCollabKey(), true) }
        tap(waitForText(main, role))
        val slot = startNext(main) as ViewCollaboratorActivity
        waitForText(slot, email)
        tap(slot.findViewById<View>(R.id.deleteCollab)!!)
        // Returning main as well lets a test reload the buyer's list afterwards.
        return main to slot
    }

    @Test
    fun cancellingPendingInvitationFreesTheSlot() {
        val (main, slot) = tapDeleteInSlot("Notar", "maria.ionescu@example.com")
        val delete = startNext(slot) as DeleteCollaboratorActivity
        waitForText(delete, "Notar")
        tap(delete.findViewById<View>(R.id.deleteInvite)!!)
        idleUntil { delete.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(delete).resultCode)
        shadowOf(slot).receiveResult(Intent(slot, DeleteCollaboratorActivity::class.java), Activity.RESULT_OK, shadowOf(delete).resultIntent)
        // The popup title is read from resources, so the check does not depend on its wording.
        waitForText(slot, slot.getString(R.string.invitation_cancelled_popup_title))
        // The slot falling back to its invite prompt shows the pending invitation is gone.
        waitForText(slot, "Invite a notar")

        main.onCollabSelected() // the buyer's list, loaded again
        waitForText(main, "Invite")
    }

    @Test
    fun removalOpenedWithoutTheRoleExtraIsStillSent() {
        val (_, slot) = tapDeleteInSlot("Evaluator", "ion.vasile@example.com")
        // This consumes the intent the slot started for the removal screen; the role extra is then
        // stripped before any activity is built from it.
        val intent = shadowOf(slot).nextStartedActivityForResult.intent
        intent.removeExtra(EditCollabDataActivity.getCollaboratorTypeKey())
        // Building the activity straight from the edited intent runs only the missing-role path,
        // and RESULT_OK below shows the removal is still sent.
        val delete = Robolectric.buildActivity(DeleteCollaboratorActivity::class.java, intent).setup().get()
        tap(delete.findViewById<View>(R.id.deleteInvite)!!)
        idleUntil { delete.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(delete).resultCode)
    }
}
