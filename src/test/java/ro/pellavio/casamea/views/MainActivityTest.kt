/*
 * Tests the main shell. It covers drawer items per role, unread badges on the drawer and toolbar,
 * the fragment each launch extra opens and the dialog it shows, and logout. Badge counts are read
 * reflectively from the BadgeDrawable layer inside each LayerDrawable icon. Opening the chat marks
 * messages read on the shared backend, which is why method order is fixed by name.
 */
package ro.pellavio.casamea.views

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.appcompat.widget.Toolbar
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.R
import ro.pellavio.casamea.helper.views.BadgeDrawable
import ro.pellavio.casamea.testing.BUYER_CLIENT_ID
import ro.pellavio.casamea.testing.COLLAB_CLIENT_ID
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.settle
import ro.pellavio.casamea.testing.signInToMain
import ro.pellavio.casamea.utils.getBooleanPreference
import ro.pellavio.casamea.views.chat.ChatFragment
import ro.pellavio.casamea.views.collaborators.CollaboratorsFragment
import ro.pellavio.casamea.views.dashboard.DashboardFragment
import ro.pellavio.casamea.views.dashboard.LoansFragment
import ro.pellavio.casamea.views.start.StartActivity

/**
 * The main shell: drawer, unread badges, the extras it is opened with, logout. The backend lives
 * for the class and reading the chat marks it read there, so the badge test (named to sort first)
 * runs before the tests that open the chat.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    /**
     * Returns the drawer's NavigationView, asserted present by the !!.
     */
    private fun MainActivity.drawer() = findViewById<NavigationView>(R.id.drawer)!!

    /**
     * Returns whichever fragment currently fills the content container, or null when none does.
     */
    private fun MainActivity.content() = supportFragmentManager.findFragmentById(R.id.content)

    /** The count a badge icon shows, or null when it draws no badge. */
    private fun badge(icon: Drawable?): String? {
        // The icon must be a LayerDrawable holding a BadgeDrawable under ic_badge; otherwise a
        // cast throws and the test fails.
        val badge = (icon as LayerDrawable).findDrawableByLayerId(R.id.ic_badge) as BadgeDrawable
        // Reads one of the badge's own declared fields reflectively, by name.
        fun field(name: String) = BadgeDrawable::class.java.getDeclaredField(name).apply { isAccessible = true }.get(badge)
        // For example, mWillDraw true with mCount "2" gives "2", while mWillDraw false gives null
        // whatever the count.
        return if (field("mWillDraw") == true) field("mCount") as String else null
    }

    /**
     * position is the item's index in the menu, not its id.
     */
    private fun MainActivity.menuBadge(position: Int) = badge(drawer().menu.getItem(position).icon)

    @Test
    fun buyerDrawerShowsUnreadBadgesUntilChatIsOpened() {
        val main = signInToMain(BUYER_CLIENT_ID)
        // seed: 2 chat messages the buyer has not read (chat is item 3), 3 unopened notifications (item 4)
        idleUntil { main.menuBadge(3) == "2" && main.menuBadge(4) == "3" }
        // The toolbar's navigation icon shows the sum of both counts, 2 + 3 = 5.
        assertEquals("5", badge(main.findViewById<Toolbar>(R.id.toolbar)!!.navigationIcon))
        val menu = main.drawer().menu
        listOf(R.id.nav_home, R.id.nav_collab, R.id.nav_chat, R.id.nav_notification, R.id.nav_settings, R.id.nav_logout)
            .forEach { assertTrue(menu.findItem(it).isVisible) }
        assertTrue(main.content() is DashboardFragment)
        ScreenReport.print(main, name = "main-buyer")

        menu.performIdentifierAction(R.id.nav_chat, 0)
        // Lets the fragment switch complete before the content is checked.
        settle()
        assertTrue(main.content() is ChatFragment)
        // Opening the chat removes its badge entirely rather than showing zero.
        assertEquals(null, main.menuBadge(3))
        // The toolbar total drops to the notifications alone, 5 - 2 = 3.
        assertEquals("3", badge(main.findViewById<Toolbar>(R.id.toolbar)!!.navigationIcon))
        menu.performIdentifierAction(R.id.nav_collab, 0)
        settle()
        assertTrue(main.content() is CollaboratorsFragment)
    }

    @Test
    fun collaboratorDrawerHidesCollaboratorsAndChat() {
        val main = signInToMain(COLLAB_CLIENT_ID)
        val menu = main.drawer().menu
        assertFalse(menu.findItem(R.id.nav_collab).isVisible)
        assertFalse(menu.findItem(R.id.nav_chat).isVisible)
        assertTrue(menu.findItem(R.id.nav_notification).isVisible)
        assertTrue(main.content() is LoansFragment)
    }

    @Test
    fun extrasOpenChatOrCollaboratorsAndShowTheirDialogs() {
        val login = ro.pellavio.casamea.testing.signIn(BUYER_CLIENT_ID).get()
        // Each call builds a fresh MainActivity with only this one boolean extra, so each extra is
        // tested on its own.
        fun open(key: String) = Robolectric.buildActivity(MainActivity::class.java,
            android.content.Intent(login, MainActivity::class.java).putExtra(key, true)).setup().get().also { settle() }
        assertTrue(open("open_chat").content() is ChatFragment)
        assertTrue(open("open_collab").content() is CollaboratorsFragment)
        // Each of these extras keeps the dashboard in place and shows a dialog over it.
        for (key in listOf("deleted_loan", "redirect_closed_loan", "name_updated")) {
            val main = open(key)
            assertTrue(main.content() is DashboardFragment)
            // The latest dialog may be the previous key's dismissed sheet; the isShowing check
            // below tells a new sheet from it.
            val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()
            // The key is the failure message, so a failure names the extra that showed no dialog.
            assertTrue(key, sheet != null && sheet.isShowing)
            sheet.dismiss()
        }
    }

    @Test
    fun logoutClearsTheSessionAndReturnsToStart() {
        val main = signInToMain(BUYER_CLIENT_ID)
        assertTrue(main.getBooleanPreference("loggedSuccessfully"))
        main.drawer().menu.performIdentifierAction(R.id.nav_logout, 0)
        assertEquals(StartActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
        // Logout clears the success flag that sign-in set.
        assertFalse(main.getBooleanPreference("loggedSuccessfully"))
    }
}
