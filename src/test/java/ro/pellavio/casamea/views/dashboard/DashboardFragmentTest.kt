/*
 * Checks the buyer's dashboard fragment: its two-tab pager of the current stage and all stages,
 * switching tabs by tapping a stage, and the screens for a loan closed by the bank and for one
 * that finished. The class rule seeds two extra buyers, each with one loan in a given state, so
 * those branches are reached by signing in as them. The private extensions find the dashboard in
 * the main content container and reach the pager's child fragments by type, so each test reads the
 * page it needs whatever their order. The tall w360dp-h1280dp screen gives lists room to lay out
 * more rows, and only laid-out rows can be searched for text.
 */
package ro.pellavio.casamea.views.dashboard

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.BUYER_CLIENT_ID
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.addBuyer
import ro.pellavio.casamea.testing.findTexts
import ro.pellavio.casamea.testing.hasText
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.recreateView
import ro.pellavio.casamea.testing.seededBackend
import ro.pellavio.casamea.testing.settle
import ro.pellavio.casamea.testing.signInToMain
import ro.pellavio.casamea.testing.tap
import ro.pellavio.casamea.testing.waitForText
import ro.pellavio.casamea.views.MainActivity

/** The buyer's loan dashboard: its two tabs, and the cancelled and finished loan branches. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp")
class DashboardFragmentTest {
    companion object {
        @ClassRule @JvmField val backend: TestRule = seededBackend {
            // Each call registers a buyer under a client id with one loan id paired with its
            // state; the closed and finished tests sign in with these ids.
            addBuyer("CANCELLED_CLIENT", 4, 103L to "CANCELLED_BY_BANK")
            addBuyer("FINISHED_CLIENT", 5, 104L to "FINISH")
        }
    }

    private fun MainActivity.dashboard() = supportFragmentManager.findFragmentById(R.id.content) as DashboardFragment

    private fun MainActivity.pager() = dashboard().requireView().findViewById<ViewPager>(R.id.viewPager)!!

    /**
     * first throws NoSuchElementException if no child fragment of that type is attached, and
     * requireView throws if its view is gone.
     */
    private fun MainActivity.page(type: Class<*>) = dashboard().childFragmentManager.fragments.first { type.isInstance(it) }.requireView()

    @Test
    fun buyerSeesCurrentStageDocumentsAndAllStages() {
        val main = signInToMain(BUYER_CLIENT_ID)
        // current stage of loan 101: PROPERTY_DOCS, 2 of 3, two documents to upload, one uploaded
        waitForText(main, "Raport de evaluare")
        val current = main.page(CurrentStageFragment::class.java)
        listOf("Documentele imobilului", "Stage 2 of 3", "To do", "Extras de carte funciara", "Antecontract de vanzare-cumparare")
            .forEach { assertTrue(it, findTexts(current, it).isNotEmpty()) }
        val tabs = main.dashboard().requireView().findViewById<TabLayout>(R.id.tabs)!!
        // Tab labels are compared in order, current stage first.
        assertEquals(listOf("Current stage", "All stages"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        ScreenReport.print(main, name = "dashboard-current-stage")

        tabs.getTabAt(1)!!.select()
        settle()
        val all = main.page(AllStagesFragment::class.java)
        // Calling settle inside the loop drains pending work on every poll, because the page's
        // list fills in after the tab is selected.
        idleUntil { settle(); findTexts(all, "Semnarea contractului").isNotEmpty() }
        listOf("Loan stages", "Analiza dosarului", "Documentele imobilului").forEach { assertTrue(it, findTexts(all, it).isNotEmpty()) }
        ScreenReport.print(main, name = "dashboard-all-stages")
        // each stage's number is drawn on its own state's colour
        fun indexColor(stage: String): Int {
            // Climbs from the stage's text view through its parents until one contains the index
            // view, that is, the row.
            var row = findTexts(all, stage).first() as View
            while (row.findViewById<View>(R.id.index) == null) row = row.parent as View
            // The index background is a GradientDrawable, and the default colour of its colour
            // list is the stage state's colour.
            return (row.findViewById<View>(R.id.index)!!.background as GradientDrawable).color!!.defaultColor
        }
        // A finished, the current and a later stage of loan 101, at stage 2 of 3, take the
        // success, progress and divider colours respectively.
        assertEquals(main.getColor(R.color.successColor), indexColor("Analiza dosarului"))
        assertEquals(main.getColor(R.color.progressColor), indexColor("Documentele imobilului"))
        assertEquals(main.getColor(R.color.dividerColor), indexColor("Semnarea contractului"))

        // both pages' views made again (the fragments kept, as a pager does off screen) show their lists again
        main.dashboard().childFragmentManager.fragments.forEach { recreateView(it) }
        idleUntil { settle(); findTexts(main.page(AllStagesFragment::class.java), "Semnarea contractului").isNotEmpty() }
        idleUntil { settle(); findTexts(main.page(CurrentStageFragment::class.java), "Raport de evaluare").isNotEmpty() }
    }

    @Test
    fun tappingTheCurrentStageSwitchesTabAnotherStageOpensIt() {
        val main = signInToMain(BUYER_CLIENT_ID)
        waitForText(main, "Raport de evaluare")
        // The pager is moved directly rather than through the tab, so the tap test starts on the
        // all-stages page.
        main.pager().currentItem = 1
        settle()
        val all = main.page(AllStagesFragment::class.java)
        idleUntil { settle(); findTexts(all, "Semnarea contractului").isNotEmpty() }
        tap(findTexts(all, "Documentele imobilului").first())
        // Tapping the current stage only switches back to the first page; peek checks that no
        // activity was started without consuming the queue.
        idleUntil { main.pager().currentItem == 0 }
        assertEquals(null, shadowOf(main).peekNextStartedActivity())

        // A stage other than the current one opens StageActivity with the stage in its extras.
        tap(findTexts(all, "Analiza dosarului").first())
        val next = shadowOf(main).nextStartedActivity
        assertEquals(StageActivity::class.java.name, next.component!!.className)
        assertTrue(next.hasExtra("stage"))
    }

    @Test
    fun cancelledLoanShowsClosedStateWhoseButtonWritesAnEmail() {
        val main = signInToMain("CANCELLED_CLIENT")
        val message = waitForText(main, "Loan 103 was closed: Canceled by the bank.")
        // The whole dashboard content is hidden, leaving the closed message and its button.
        assertEquals(View.GONE, main.dashboard().requireView().findViewById<View>(R.id.dashboardContent)!!.visibility)
        ScreenReport.print(main, name = "dashboard-cancelled")
        tap(waitForText(main, "Send email"))
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the mail intent in EXTRA_INTENT, and that intent's data must be a
        // mailto URI.
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString!!.startsWith("mailto:"))
        assertTrue(message.text.isNotEmpty())
    }

    @Test
    fun finishedLoanShowsOnlyTheApprovedStagesPage() {
        val main = signInToMain("FINISHED_CLIENT")
        waitForText(main, "Congratulations!")
        // A finished loan's pager has a single page, and the tab strip is hidden.
        assertEquals(1, main.pager().adapter!!.count)
        assertEquals(View.GONE, main.dashboard().requireView().findViewById<View>(R.id.tabs)!!.visibility)
        assertTrue(hasText(main, "Analiza dosarului"))
        ScreenReport.print(main, name = "dashboard-finished")
    }
}
