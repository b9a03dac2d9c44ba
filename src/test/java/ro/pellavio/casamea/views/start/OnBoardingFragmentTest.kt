/*
 * Starts StartActivity with no saved login and checks that it places OnBoardingFragment in
 * R.id.content, with a four-page ViewPager and a skip button whose label changes on the last page.
 * The page is moved directly with setCurrentItem, and settle() runs after the start and after the
 * move before any text is read. A click on the button on the last page must start
 * ChooseAccountActivity.
 */
package ro.pellavio.casamea.views.start

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.hasText
import ro.pellavio.casamea.testing.settle

/** Job 3: with no saved login the start screen shows the 4-page onboarding, which ends at the role choice. */
@RunWith(AppTestRunner::class)
class OnBoardingFragmentTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Test
    fun onboardingPagesEndAtChooseAccount() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        settle()
        assertTrue(start.supportFragmentManager.findFragmentById(R.id.content) is OnBoardingFragment)
        val pager = start.requireViewById<ViewPager>(R.id.onBoardingViewPager)
        val button = start.requireViewById<TextView>(R.id.btnOnBoardingSkip)
        // Four pages put the last one at index 3, the index used with setCurrentItem below.
        assertEquals(4, pager.adapter!!.count)
        assertTrue(hasText(start, start.getString(R.string.onboarding_title_1)))
        // On the first page the button shows the ordinary finish label; only the last page
        // switches it to the final one.
        assertEquals(start.getString(R.string.onboarding_finish), button.text.toString())

        // Arriving on the last page without animation (Robolectric draws no frames to run a smooth
        // scroll): the pager reports it settled there, as at the end of a swipe.
        pager.setCurrentItem(3, false)
        settle()
        assertTrue(hasText(start, start.getString(R.string.onboarding_title_4)))
        assertEquals(start.getString(R.string.onboarding_final_finish), button.text.toString())
        ScreenReport.print(start, name = "onboarding")

        // Clicked on the last page, the button must start ChooseAccountActivity.
        button.performClick()
        assertEquals(ChooseAccountActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
    }
}
