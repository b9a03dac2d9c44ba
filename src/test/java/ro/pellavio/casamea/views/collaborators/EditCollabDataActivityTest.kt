/*
 * Exercises both modes of the collaborator data form: editing the property address from the main
 * screen, and writing an invitation from an agent slot. Validation errors are read from the
 * TextInputLayout wrappers, and a refused save shows as the form staying open. A corrected address
 * is saved and its result handed back to main, which must then show it.
 */
package ro.pellavio.casamea.views.collaborators

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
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

/** Jobs 27a, 27c: the address and invitation forms refuse what their checks reject; 27a saves. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditCollabDataActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    /**
     * Returns the wrapper's error text, or null when no error is set; the non-null assertion fails
     * if the id is not in the form's layout.
     */
    private fun EditCollabDataActivity.errorOf(wrapper: Int) = findViewById<TextInputLayout>(wrapper)!!.error?.toString()

    @Test
    fun emptyAddressIsRefusedThenSavedAndEmptyOrInvalidEmailIsRefused() {
        val main = signInToMain(BUYER_CLIENT_ID) { putExtra(MainActivity.getOpenCollabKey(), true) }
        waitForText(main, "Str. Lalelelor nr. 12")
        tap(main.findViewById<View>(R.id.editBtn)!!)
        val property = startNext(main) as EditCollabDataActivity
        waitForText(property, "Cluj-Napoca")
        // Clearing the field drives the empty-address refusal.
        property.findViewById<EditText>(R.id.address)!!.setText("")
        tap(property.findViewById<View>(R.id.saveAddress)!!)
        assertEquals("Enter the address", property.errorOf(R.id.addressWrapper))
        assertFalse(property.isFinishing)
        property.findViewById<EditText>(R.id.address)!!.setText("Str. Zorilor nr. 5") // corrected: saved
        tap(property.findViewById<View>(R.id.saveAddress)!!)
        idleUntil { property.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(property).resultCode)
        // The result is delivered to main by hand so its screen can show the new address.
        shadowOf(main).receiveResult(Intent(main, EditCollabDataActivity::class.java), Activity.RESULT_OK, shadowOf(property).resultIntent)
        waitForText(main, "Str. Zorilor nr. 5")

        tap(waitForText(main, "Agent imobiliar"))
        val slot = startNext(main) as ViewCollaboratorActivity
        tap(waitForText(slot, "Invite a agent imobiliar"))
        val invite = startNext(slot) as EditCollabDataActivity
        // Saving with the e-mail field untouched is refused with the same message as a malformed
        // address.
        tap(invite.findViewById<View>(R.id.saveInvite)!!)
        assertEquals("Enter a valid email address", invite.errorOf(R.id.emailWrapper))
        // An address with nothing after the at sign is malformed.
        invite.findViewById<EditText>(R.id.email)!!.setText("maria.ionescu@")
        // Editing the field clears the error, so the check that follows shows a new refusal rather
        // than a stale message.
        assertEquals(null, invite.errorOf(R.id.emailWrapper))
        tap(invite.findViewById<View>(R.id.saveInvite)!!)
        assertEquals("Enter a valid email address", invite.errorOf(R.id.emailWrapper))
        assertFalse(invite.isFinishing)
    }
}
