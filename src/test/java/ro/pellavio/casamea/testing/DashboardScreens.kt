/*
 * Drives the buyer's dashboard in MainActivity. The helpers sign in, wait for a page to show a
 * known row text, switch the ViewPager to the all-stages page, scroll the stage list and follow a
 * tap into the screen it starts. They build on signInToMain, idleUntil, settle, tap and findTexts,
 * and on the rows the stubs backend seeds.
 */
package ro.pellavio.casamea.testing

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ro.pellavio.casamea.R
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.dashboard.AllStagesFragment
import ro.pellavio.casamea.views.dashboard.CurrentStageFragment
import ro.pellavio.casamea.views.dashboard.DashboardFragment

/** The page of the buyer's dashboard that shows [page] (CurrentStageFragment or AllStagesFragment). */
fun MainActivity.dashboardPage(page: Class<*>): View =
    (supportFragmentManager.findFragmentById(R.id.content) as DashboardFragment)
        .childFragmentManager.fragments.first { page.isInstance(it) }.requireView()

/** Signs the buyer in, waits for the current stage of loan 101, and returns its list. */
fun buyerCurrentStage(): Pair<MainActivity, View> {
    val main = signInToMain(BUYER_CLIENT_ID)
    // The page is looked up again on every pass. The condition holds once its shown views contain
    // the expected row text.
    idleUntil { settle(); findTexts(main.dashboardPage(CurrentStageFragment::class.java), "Raport de evaluare").isNotEmpty() }
    return main to main.dashboardPage(CurrentStageFragment::class.java)
}

/** Signs the buyer in, turns the dashboard to its "All stages" tab and waits for the stage list. */
fun buyerAllStages(): Pair<MainActivity, View> {
    val (main, _) = buyerCurrentStage()
    // Item 1 is the second pager page, which holds the AllStagesFragment that dashboardPage looks
    // up on the next line.
    main.findViewById<ViewPager>(R.id.viewPager)!!.currentItem = 1
    val list = main.dashboardPage(AllStagesFragment::class.java)
    idleUntil { settle(); findTexts(list, "Analiza dosarului").isNotEmpty() }
    return main to list
}

/** Taps the row showing [text] under [root] and starts the screen that tap opened. */
fun <T : Activity> tapAndStart(from: Activity, root: View, text: String, screen: Class<T>): T {
    tap(findTexts(root, text).first())
    // This takes the intent the tap started off the queue. The check fails with the actual
    // component when a different screen was opened.
    val next = shadowOf(from).nextStartedActivity
    check(next.component!!.className == screen.name) { "started ${next.component}" }
    // The activity is built from that same intent, so its extras reach the new screen; setup runs
    // create, start and resume.
    return Robolectric.buildActivity(screen, next).setup().get()
}

/** Scrolls the dashboard page [list] until a row showing [text] is on screen, and returns that text's view. */
fun scrollTo(list: View, text: String): TextView {
    val recycler = list.findViewById<RecyclerView>(R.id.listView)!!
    // The loop is bounded by the adapter's item count. Before each scroll it checks whether the
    // text is already shown, then scrolls to positions 0, 1, 2 and so on, settling after each. If
    // the text never appears, the first() below throws NoSuchElementException.
    for (position in 0 until recycler.adapter!!.itemCount) {
        if (findTexts(list, text).isNotEmpty()) break
        recycler.scrollToPosition(position)
        settle()
    }
    return findTexts(list, text).first()
}
