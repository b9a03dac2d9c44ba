/*
 * Signs a collaborator into the main screen, opens settings and follows its two buttons. The
 * profile button opens CollabProfileActivity for a result, and a RESULT_OK handed back to the main
 * screen must set its refresh-menu flag. The contact button opens ContactActivity, whose send
 * button must start a chooser around a mailto intent.
 */
package ro.pellavio.casamea.views.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.COLLAB_CLIENT_ID
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.settle
import ro.pellavio.casamea.testing.signInToMain
import ro.pellavio.casamea.testing.startNext
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.testing.waitForText

/** Jobs 32, 32a, 32b: a collaborator's settings open the profile and the contact e-mail. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsFragmentTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Test
    fun collaboratorSettingsOpenProfileAndContactMail() {
        val main = signInToMain(COLLAB_CLIENT_ID)
        main.onSettingsSelected()
        settle()
        tap(main.findViewById<View>(R.id.profileBtn)!!)
        // The request is peeked, not taken, so it stays queued for startNext and its intent can
        // still be given to receiveResult below, which matches the result to that request.
        val opened = shadowOf(main).peekNextStartedActivityForResult()
        val profile = startNext(main) as CollabProfileActivity
        waitForText(profile, "Maria Ionescu")
        waitForText(profile, "maria.ionescu@example.com")
        // a saved edit comes back to the settings screen, which has the drawer header bound again
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null)
        // The flag is compared with true, so a null value fails as well as a false one.
        assertEquals(true, main.data.getRefreshMenuLiveData().value)

        tap(main.findViewById<View>(R.id.contactBtn)!!)
        val contact = startNext(main) as ContactActivity
        tap(contact.findViewById<View>(R.id.sendEmailBtn)!!)
        val chooser = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the mail intent under EXTRA_INTENT; its data must be a mailto URI
        // whose only part is the to parameter with the support address.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:?to=support@helpdesk.example", mail.dataString)
    }
}
