/*
 * Launches SplashActivity and branches on RootBeer's check of the machine running the test, so
 * only one branch runs in a given environment. When the check finds root, a blocking AlertDialog
 * must show the rooted-device text and the splash must finish after its positive button is
 * pressed. Otherwise the splash must finish and start StartActivity, which is then built from that
 * same intent and must stay open.
 */
package ro.pellavio.casamea.views.start

import androidx.appcompat.app.AlertDialog
import com.scottyab.rootbeer.RootBeer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.idleUntil

/** The launcher, as Android starts the app: also the README's start command. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SplashActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Test
    fun rootedDeviceGetsBlockingDialogElseStartScreenOpens() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        if (RootBeer(splash).isRooted) {
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            val texts = ScreenReport.visibleTexts(dialog.window!!.decorView)
            // Only the first 20 characters of the expected message are compared with startsWith,
            // so a visible text that merely begins the same way is enough.
            assertTrue(texts.any { it.startsWith(splash.getString(R.string.popup_rooted_device).take(20)) })
            ScreenReport.print(splash, dialog.window!!.decorView, "launcher")
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idleUntil { splash.isFinishing }
        } else {
            val next = shadowOf(splash).nextStartedActivity
            assertEquals(StartActivity::class.java.name, next.component!!.className)
            assertTrue(splash.isFinishing)
            // Built from the splash's own intent, so StartActivity gets whatever extras the splash
            // put in it.
            val start = Robolectric.buildActivity(StartActivity::class.java, next).setup().get()
            assertFalse(start.isFinishing)
            ScreenReport.print(start, name = "launcher")
        }
    }
}
