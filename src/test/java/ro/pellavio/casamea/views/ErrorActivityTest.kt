/*
 * Checks that LoginActivity, when there is no network, finishes instead of loading the login page
 * and starts ErrorActivity. That screen is built from the started intent and must show the generic
 * network message and the network error title. The StubBackendRule is a class rule here, so a
 * single backend serves every test in the class.
 */
package ro.pellavio.casamea.views

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.BUYER_CLIENT_ID
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.startNext
import ro.pellavio.casamea.testing.waitForText

/** Job 36: with the network down the login page is not loaded; the error screen says why. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ErrorActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Test
    fun noNetworkAtLoginShowsTheNetworkErrorScreen() {
        val app = RuntimeEnvironment.getApplication()
        // With the active network info set to null, the connectivity service reports no
        // connection.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val intent = Intent(app, LoginActivity::class.java).putExtra("client_id", BUYER_CLIENT_ID)
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // The login screen ends itself instead of loading the page, so the test waits for it to be
        // finishing.
        idleUntil { login.isFinishing }
        // The cast throws ClassCastException if login started any screen other than ErrorActivity.
        val error = startNext(login) as ErrorActivity
        waitForText(error, error.getString(R.string.msgGenericNetwork))
        // The action bar title must be the network error title, not the app's default.
        assertTrue(error.supportActionBar!!.title == error.getString(R.string.networkErrorTitle))
    }
}
