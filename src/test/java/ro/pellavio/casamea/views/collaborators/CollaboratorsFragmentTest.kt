/*
 * Runs one invitation end to end across two sign-ins: the buyer fills in and sends an invitation
 * for the agent slot and logs out, then the collaborator opens it and accepts it. Both users share
 * the class-level backend rule, so the invitation the buyer saves is listed for the collaborator
 * next to the seeded one, making two. Each child activity's result is delivered to its caller with
 * receiveResult before the caller's follow-up text is awaited.
 */
package ro.pellavio.casamea.views.collaborators

import android.app.Activity
import android.content.Intent
import android.widget.EditText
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
import ro.pellavio.casamea.testing.BUYER_CLIENT_ID
import ro.pellavio.casamea.testing.COLLAB_CLIENT_ID
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.hasText
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.signInToMain
import ro.pellavio.casamea.testing.startNext
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.testing.waitForText
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.start.StartActivity

/** Jobs 27, 27b, 27c, 28, 29: the buyer invites a collaborator, who accepts and gets the loan. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CollaboratorsFragmentTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Test
    fun invitationSentByBuyerIsAcceptedByCollaboratorWhoThenSeesTheLoan() {
        // Buyer: collaborators list -> the agent slot -> invite -> e-mail -> sent.
        val buyerMain = signInToMain(BUYER_CLIENT_ID) { putExtra(MainActivity.getOpenCollabKey(), true) }
        tap(waitForText(buyerMain, "Agent imobiliar"))
        val slot = startNext(buyerMain) as ViewCollaboratorActivity
        tap(waitForText(slot, "Invite a agent imobiliar"))
        val edit = startNext(slot) as EditCollabDataActivity
        edit.findViewById<EditText>(R.id.email)!!.setText("maria.ionescu@example.com")
        edit.findViewById<EditText>(R.id.invite)!!.setText("Va rog incarcati antecontractul.")
        tap(edit.findViewById<android.view.View>(R.id.saveInvite)!!)
        idleUntil { edit.isFinishing }
        // RESULT_OK is set by the form itself before it finishes, showing that the save went
        // through.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // The pending for-result request is peeked, not consumed; if none was recorded, a plain
        // intent for the form is used, so delivery works either way.
        shadowOf(slot).receiveResult(shadowOf(slot).peekNextStartedActivityForResult()?.intent
            ?: Intent(slot, EditCollabDataActivity::class.java), Activity.RESULT_OK, shadowOf(edit).resultIntent)
        waitForText(slot, "Agent imobiliar invited")

        // The buyer logs out; the collaborator signs in: the new invitation is listed, and
        // opening and accepting it lists the loan.
        buyerMain.onLogoutSelected()
        // Logging out must start the start screen; only its class name is compared.
        assertEquals(StartActivity::class.java.name, shadowOf(buyerMain).nextStartedActivity.component!!.className)
        val main = signInToMain(COLLAB_CLIENT_ID)
        // Two invitations: the seeded pending one plus the one the buyer just sent.
        waitForText(main, "New invitations (2)")
        assertTrue(hasText(main, "Active loans (0)"))
        ScreenReport.print(main, name = "collab-invitations")
        // Scrolling lays out the second card so that its text can be found.
        main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)!!.scrollToPosition(1)
        // The card is picked by today's date, formatted as dd.MM.yyyy with the default locale and
        // time zone, which the invitation just sent carries.
        tap(waitForText(main, java.text.SimpleDateFormat("dd.MM.yyyy").format(java.util.Date()))) // the card sent today
        val invite = startNext(main) as ViewInviteActivity
        waitForText(invite, "Va rog incarcati antecontractul.")
        tap(invite.findViewById<android.view.View>(R.id.acceptInvite)!!)
        idleUntil { invite.isFinishing }
        shadowOf(main).receiveResult(Intent(main, ViewInviteActivity::class.java), Activity.RESULT_OK, shadowOf(invite).resultIntent)
        // Accepting moves the loan into the active list, so the count goes from zero to one.
        waitForText(main, "Active loans (1)")
        assertTrue(hasText(main, "Str. Lalelelor nr. 12"))
        assertTrue(hasText(main, "Invitation accepted"))
        ScreenReport.print(main, name = "collab-accepted")
    }
}
