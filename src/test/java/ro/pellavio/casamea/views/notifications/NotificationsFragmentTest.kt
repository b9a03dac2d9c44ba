/*
 * Adds eight older, already-opened notifications to the seed so the inbox needs a second page. It
 * then opens the inbox from MainActivity, scrolls until the oldest message has loaded, and checks
 * the unread count. It taps an invitation row, which must start MainActivity on the collaborators
 * and mark the row opened. Last it rebuilds the fragment's view and checks the first page is
 * listed exactly once.
 */
package ro.pellavio.casamea.views.notifications

import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.countUnreadNotifications
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.recreateView
import ro.pellavio.casamea.testing.rowShowing
import ro.pellavio.casamea.testing.seededBackend
import ro.pellavio.casamea.testing.signIn
import ro.pellavio.casamea.views.MainActivity

/** The inbox: first page, the next page on scroll, and a tap that marks the row opened and routes. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotificationsFragmentTest {
    companion object {
        // The seed plus eight older buyer notifications, so the inbox has a second page (size 10).
        @ClassRule @JvmField val backend = seededBackend {
            // Ids run from 901 to 908 and the created day equals i, zero-padded to two digits. So
            // "Mesaj vechi 1" is the oldest row and the last one paging reaches. Each one is
            // marked opened, so none adds to the unread count.
            for (i in 1..8) getAsJsonArray("notifications").add(JsonObject().apply {
                addProperty("id", 900 + i); addProperty("userId", 1); addProperty("opened", true)
                addProperty("title", "Mesaj vechi $i"); addProperty("content", "Mesaj arhivat $i.")
                addProperty("created", "2023-01-%02dT10:00:00Z".format(i))
                add("payload", JsonObject().apply { addProperty("type", "CHAT") })
            })
        }
    }

    @Test
    fun inboxPagesAndATapMarksOpenedAndRoutes() {
        // signIn returns a controller whose recorded started intent opens MainActivity; that
        // intent is built into a live activity here.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(signIn().get()).nextStartedActivity).setup().get()
        main.onNotificationSelected()
        idleUntil { main.findViewById<RecyclerView>(R.id.listView)?.adapter != null }
        val list = main.requireViewById<RecyclerView>(R.id.listView)
        idleUntil { "Invitatie acceptata" in ScreenReport.visibleTexts(list) }
        val firstPage = list.adapter!!.itemCount
        // One page is at most ten rows, and the check allows one row beyond that.
        assertTrue(firstPage <= 10 + 1)
        ScreenReport.print(main, name = "inbox")

        // scrolling to the end asks for the page before the last row's date
        while ("Mesaj vechi 1" !in texts(list)) {
            val before = list.adapter!!.itemCount
            list.scrollToPosition(before - 1)
            idleUntil { list.adapter!!.itemCount > before || "Mesaj vechi 1" in texts(list) }
        }
        // After paging, the unread count is still the seed's three, since all eight added rows are
        // opened.
        assertEquals(3, countUnreadNotifications())

        list.scrollToPosition(0)
        idleUntil { "Invitatie acceptata" in ScreenReport.visibleTexts(list) }
        // Scrolling back to the top first makes sure the invitation row is laid out before it is
        // looked up and clicked.
        val row = rowShowing(list, "Invitatie acceptata")
        row.performClick()
        // INVITATION_STATUS opens the dashboard on the invitations
        val next = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra(MainActivity.getOpenCollabKey(), false))
        // The tap marks the row opened on the backend, dropping the unread count from 3 to 2.
        idleUntil { countUnreadNotifications() == 2 }

        // the view made again (the fragment kept, as on a return to it) lists the first page again, once
        recreateView(main.supportFragmentManager.findFragmentById(R.id.content)!!)
        val again = main.requireViewById<RecyclerView>(R.id.listView)
        idleUntil { "Invitatie acceptata" in texts(again) }
        // An equal count shows the rebuilt view reloaded one page rather than appending it to rows
        // already held.
        assertEquals(firstPage, again.adapter!!.itemCount)
    }

    /**
     * Runs every pending main-looper task before reading, so rows bound by a load that has just
     * finished are included.
     */
    private fun texts(list: RecyclerView): List<String> {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return ScreenReport.visibleTexts(list)
    }
}
