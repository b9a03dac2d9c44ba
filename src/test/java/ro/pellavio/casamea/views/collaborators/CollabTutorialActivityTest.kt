/*
 * Checks that the first visit to the collaborators section starts the three-page tutorial and that
 * a second visit does not. A completion flag in the default shared preferences is what suppresses
 * the second start, so the test reads it while the tutorial is still showing.
 */
package ro.pellavio.casamea.views.collaborators

import android.view.View
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.BUYER_CLIENT_ID
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.settle
import ro.pellavio.casamea.testing.signInToMain
import ro.pellavio.casamea.testing.startNext
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.testing.waitForText
import ro.pellavio.casamea.views.MainActivity

/** Job 27e: the collaborators tutorial shows once, with its three pages. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CollabTutorialActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Test
    fun firstVisitToCollaboratorsShowsThreePageTutorialOnce() {
        // The extra asks the main activity to open the collaborators section, and the tutorial
        // follows from that first visit.
        val main = signInToMain(BUYER_CLIENT_ID) { putExtra(MainActivity.getOpenCollabKey(), true) }
        waitForText(main, "Agent imobiliar")
        val tutorial = startNext(main) as CollabTutorialActivity
        waitForText(tutorial, tutorial.getString(R.string.collab_onboarding_1))
        assertEquals(3, tutorial.findViewById<ViewPager>(R.id.onBoardingViewPager)!!.adapter!!.count)
        // The flag is already true before Skip is tapped, so showing the tutorial counts as
        // completing it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(tutorial).getBoolean("collabTutorialCompleted", false))
        tap(tutorial.findViewById<View>(R.id.btnOnBoardingSkip)!!)
        assertTrue(tutorial.isFinishing)

        main.onCollabSelected()
        settle()
        waitForText(main, "Agent imobiliar")
        // A null result means no activity was started after the tutorial, so the second visit
        // skipped it.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
