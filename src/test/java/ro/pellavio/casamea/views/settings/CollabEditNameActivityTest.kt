/*
 * Drives a collaborator's name screen and the phone screen it leads to under Robolectric, with
 * StubBackendRule applied once around the whole class. Each test first signs in with the
 * collaborator client id and takes off the activity that sign-in queued, then builds
 * CollabEditNameActivity with the FROM_SETTINGS extra choosing its mode: false leads on to
 * CollabEditPhoneActivity and then MainActivity, while true makes the screen finish with
 * RESULT_OK. Rejected input is checked through the error text set on each field's TextInputLayout,
 * and saved values by reading the user back afterwards.
 */
package ro.pellavio.casamea.views.settings

import android.content.Intent
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.COLLAB_CLIENT_ID
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.signIn
import ro.pellavio.casamea.testing.startNext
import ro.pellavio.casamea.views.MainActivity

/** Job 7: a collaborator's first-run profile, name then phone, saved with PUT dh-users/. */
@RunWith(AppTestRunner::class)
class CollabEditNameActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    /** The name screen as login and terms open it for a collaborator whose name is missing. */
    private fun nameScreen(): CollabEditNameActivity {
        // Taking the intent that sign-in queued off Robolectric's list of started activities keeps
        // it from being mistaken later for one the name screen starts.
        shadowOf(signIn(COLLAB_CLIENT_ID).get()).nextStartedActivity
        // False is the first-run mode, the one that moves on to the phone screen instead of
        // finishing with a result.
        val intent = Intent().putExtra(CollabProfileActivity.FROM_SETTINGS, false)
        return Robolectric.buildActivity(CollabEditNameActivity::class.java, intent).setup().get()
    }

    /**
     * Sets both name fields and presses save; it can be called again on the same screen, each call
     * overwriting both fields, as the validation test does.
     */
    private fun CollabEditNameActivity.enter(first: String, last: String) {
        requireViewById<EditText>(R.id.firstName).setText(first)
        requireViewById<EditText>(R.id.lastName).setText(last)
        requireViewById<android.view.View>(R.id.saveName).performClick()
    }

    @Test
    fun collaboratorSetsNameAndPhoneThenReachesMain() {
        val name = nameScreen()
        name.enter("Ana-Maria", "Pop J.")
        val phone = startNext(name) as CollabEditPhoneActivity
        phone.requireViewById<EditText>(R.id.phone).setText("+40721000002")
        ScreenReport.print(phone, name = "collab-phone")
        phone.requireViewById<android.view.View>(R.id.savePhone).performClick()
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with nextStartedActivity.
        idleUntil { shadowOf(phone).peekNextStartedActivity() != null }
        val main = shadowOf(phone).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // getBooleanExtra falls back to false, so a missing extra fails this check just as a false
        // one would.
        assertTrue(main.getBooleanExtra(MainActivity.getNameUpdatedKey(), false))

        // The server kept what was entered: the next sign-in returns it.
        val user = signIn(COLLAB_CLIENT_ID).get().getData().fetchUser()
        // The three fields are compared as one list so a mismatch shows all of them at once; the
        // hyphen, space and dot in the entered names must survive the save unchanged.
        assertEquals(listOf("Ana-Maria", "Pop J.", "+40721000002"), listOf(user.firstName, user.lastName, user.phone))
    }

    @Test
    fun fromSettingsTheNameIsSavedAndTheScreenReturnsOk() {
        shadowOf(signIn(COLLAB_CLIENT_ID).get()).nextStartedActivity
        val intent = Intent().putExtra(CollabProfileActivity.FROM_SETTINGS, true)
        val name = Robolectric.buildActivity(CollabEditNameActivity::class.java, intent).setup().get()
        name.enter("Ioana", "Ionescu")
        // In the settings mode the screen finishes instead of starting another, and the result
        // code is read only once it is finishing.
        idleUntil { name.isFinishing }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(name).resultCode)
        // Reads the user from the screen's own data, not from a new sign-in as the first test
        // does.
        assertEquals("Ioana", name.getData().fetchUser().firstName)
    }

    @Test
    fun namesMustBeGivenInLettersAndThePhoneMustBeValid() {
        val name = nameScreen()
        // An empty last name must put the last-name error on its wrapper.
        name.enter("Ana", "")
        assertEquals(name.getString(R.string.form_label_last_name_error), name.requireViewById<TextInputLayout>(R.id.lastNameWrapper).error)
        // A digit in the first name must put the characters error on the first-name wrapper.
        name.enter("Ana3", "Pop")
        assertEquals(name.getString(R.string.form_label_name_characters_error), name.requireViewById<TextInputLayout>(R.id.firstNameWrapper).error)
        // Neither rejected entry may have started the phone screen.
        assertNull(shadowOf(name).nextStartedActivity)

        name.enter("Ana", "Pop")
        val phone = startNext(name) as CollabEditPhoneActivity
        // A five-digit number must be rejected with the phone error, and MainActivity must not be
        // started.
        phone.requireViewById<EditText>(R.id.phone).setText("07210")
        phone.requireViewById<android.view.View>(R.id.savePhone).performClick()
        assertEquals(phone.getString(R.string.form_label_phone_error), phone.requireViewById<TextInputLayout>(R.id.phoneWrapper).error)
        idleUntil { true }
        assertNull(shadowOf(phone).nextStartedActivity)
    }
}
