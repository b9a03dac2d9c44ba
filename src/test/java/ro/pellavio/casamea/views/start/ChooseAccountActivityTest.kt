/*
 * Checks both role buttons of the account chooser in one loop over button and client id pairs,
 * building a fresh ChooseAccountActivity on every pass because each click finishes the screen.
 * Every click must start LoginActivity with that role's client id under
 * LoginViewModel.clientIdKey.
 */
package ro.pellavio.casamea.views.start

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.BUYER_CLIENT_ID
import ro.pellavio.casamea.testing.COLLAB_CLIENT_ID
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.viewmodel.LoginViewModel
import ro.pellavio.casamea.views.LoginActivity

/** Job 4: each role button opens login with that role's OAuth client id. */
@RunWith(AppTestRunner::class)
class ChooseAccountActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Test
    fun eachRoleButtonOpensLoginWithItsClientId() {
        for ((button, clientId) in listOf(R.id.loginBuyer to BUYER_CLIENT_ID, R.id.loginCollab to COLLAB_CLIENT_ID)) {
            val choose = Robolectric.buildActivity(ChooseAccountActivity::class.java).setup().get()
            // Only the buyer pass prints the screen, so the report is made once.
            if (button == R.id.loginBuyer) ScreenReport.print(choose, name = "choose-account")
            choose.requireViewById<android.view.View>(button).performClick()
            val next = shadowOf(choose).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, next.component!!.className)
            assertEquals(clientId, next.getStringExtra(LoginViewModel.clientIdKey))
            // Finishing is checked on every pass, so both buttons must close the chooser.
            assertTrue(choose.isFinishing)
        }
    }
}
