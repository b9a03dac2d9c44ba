/*
 * Tests the screen that explains a camera permission denied for good. After sign-in, the test
 * finds CurrentStageFragment anywhere in the fragment tree and sets the shadow app's permissions.
 * It calls the fragment's openExplanationActivity directly and builds GrantPermActivity from the
 * intent it started. It then checks the explanation, that the button opens this app's settings
 * page, and that the screen finishes on resume once the camera is granted.
 */
package ro.pellavio.casamea.views

import android.Manifest
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import ro.pellavio.casamea.testing.signInToMain
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.testing.waitForText
import ro.pellavio.casamea.views.dashboard.CurrentStageFragment

/** Job 35: the explanation screen for a camera denied for good, as the upload fragment opens it. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GrantPermActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    /**
     * Searches the fragment tree depth first: each fragment that is not a CurrentStageFragment has
     * its child fragments searched. The result is null when no such fragment exists.
     */
    private fun FragmentManager.find(): CurrentStageFragment? =
        fragments.firstNotNullOfOrNull { it as? CurrentStageFragment ?: it.childFragmentManager.find() }

    @Test
    fun cameraDeniedForGoodIsExplainedAndSentToAppSettings() {
        val main = signInToMain(BUYER_CLIENT_ID)
        // Waits until the dashboard has created its stage fragment.
        idleUntil { main.supportFragmentManager.find() != null }
        val app = RuntimeEnvironment.getApplication()
        // Only the camera is left missing, so the explanation concerns that permission alone.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        // The upload fragment asked for both; the camera came back denied with "don't ask again".
        val all = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        main.supportFragmentManager.find()!!.openExplanationActivity(all, listOf(Manifest.permission.CAMERA), true)

        // The explanation screen is started from the main activity, so its intent is taken from
        // there.
        val intent = shadowOf(main).nextStartedActivity
        // The controller is kept so the screen's lifecycle can be driven again after the
        // permission changes.
        val controller = Robolectric.buildActivity(GrantPermActivity::class.java, intent).setup()
        val screen = controller.get()
        assertFalse(screen.isFinishing) // the camera is still missing
        waitForText(screen, "The app needs the camera to scan documents.")
        tap(waitForText(screen, "Open settings"))
        // Tapping the button starts the system page for this app's details, identified by a
        // package: URI.
        val settings = shadowOf(screen).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA) // granted in the settings
        // Pausing and then resuming makes the screen check again; with the camera now granted, it
        // finishes itself.
        controller.pause().resume()
        assertEquals(true, screen.isFinishing)
    }
}
