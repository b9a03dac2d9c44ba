/*
 * Exercises NotificationService end to end under Robolectric against a shared stub backend.
 * deliver builds a data-only push for the seeded buyer, hands it straight to a fresh service, and
 * runs the main looper so the foreground sheet appears on the open MainActivity. The tests check
 * the sheet's text, the badge count, the three-second auto-hide and the tap route for each
 * notification type. They also follow a push opened from the background, which passes through
 * StartActivity and LoginActivity before the document screen opens.
 */
package ro.pellavio.casamea.services.notification

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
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
import ro.pellavio.casamea.testing.authorize
import ro.pellavio.casamea.testing.countUnreadNotifications
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.signIn
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel
import ro.pellavio.casamea.views.LoanDetailsActivity
import ro.pellavio.casamea.views.LoginActivity
import ro.pellavio.casamea.views.MainActivity
import ro.pellavio.casamea.views.chat.ChatFragment
import ro.pellavio.casamea.views.collaborators.CollabDashboardActivity
import ro.pellavio.casamea.views.document.DocumentActivity
import ro.pellavio.casamea.views.start.StartActivity

/** Pushes: the foreground sheet and its routes, and a push tapped while the app is in the background. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotificationServiceTest {
    companion object {
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    /** The data a push for the signed-in buyer carries (seed: user RO1000001, loan 101, notification 504). */
    private fun pushData(type: String) = mapOf("title" to "Corectie solicitata", "body" to "Extrasul trebuie reincarcat.",
        "userIdentifier" to "RO1000001", "inappCount" to "4", "inappId" to "504", "type" to type,
        "loanId" to "101", "documentId" to "205", "docStatus" to "CORRECTION_REQUESTED", "stageStatus" to "FINISH", "count" to "2")

    private fun deliver(type: String) {
        val message = RemoteMessage.Builder("casamea@fcm.example").setData(pushData(type)).build()
        // The service is created and called directly, with no messaging connection; idling the
        // main looper then runs the UI work the push posted.
        Robolectric.buildService(NotificationService::class.java).create().get().onMessageReceived(message)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * setup takes the activity through create, start and resume, so it is visible when a push
     * arrives.
     */
    private fun openMain(intent: Intent) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * Returns null when the latest dialog is not a bottom sheet.
     */
    private fun sheet() = ShadowDialog.getLatestDialog() as? BottomSheetDialog

    @Test
    fun pushShowsSheetWhichHidesAfterThreeSecondsAndTappedOpensTheDocument() {
        // MainActivity is opened with the intent that the signed-in login activity started, as the
        // app would open it.
        val main = openMain(shadowOf(signIn().get()).nextStartedActivity)
        deliver("DOCUMENT")
        assertTrue(sheet()!!.isShowing)
        assertTrue("Extrasul trebuie reincarcat." in ScreenReport.visibleTexts(sheet()!!.window!!.decorView))
        // The push's inappCount of "4" becomes the badge count.
        assertEquals(4, main.data.getNotificationCountLiveData().value)
        ScreenReport.print(main, sheet()!!.window!!.decorView, "push-sheet")
        // 3100 ms is just past the three-second hide delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertFalse(sheet()!!.isShowing)

        deliver("DOCUMENT")
        sheet()!!.findViewById<View>(R.id.rootView)!!.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(DocumentActivity::class.java.name, next.component!!.className)
        // documentId "205" arrives as a long extra; -1 would mean the extra is missing.
        assertEquals(205L, next.getLongExtra(BaseDocumentViewModel.KEY_DOCUMENT_ID, -1))
        // Waits until the backend reports 2 unread notifications after the tap.
        idleUntil { countUnreadNotifications() == 2 }
    }

    @Test
    fun sheetTapRoutesEachNotificationType() {
        val main = openMain(shadowOf(signIn().get()).nextStartedActivity)
        // Pairs each push type with the screen its sheet tap should open; null marks a type with
        // no tap route.
        val table = listOf(
            "DOCUMENT" to DocumentActivity::class.java,
            "DOCUMENT_COLLABORATOR" to DocumentActivity::class.java,
            "DOCUMENT_CANCELLATION" to MainActivity::class.java,
            "DOCUMENT_CANCELLATION_COLL" to CollabDashboardActivity::class.java,
            "DOCUMENT_BULK" to MainActivity::class.java,
            "OFFER_REMINDER" to LoanDetailsActivity::class.java,
            "APPROVAL_REMINDER" to MainActivity::class.java,
            "INVITATION" to MainActivity::class.java,
            "INVITATION_STATUS" to MainActivity::class.java,
            "CHAT" to ChatFragment::class.java,
            "PROCESS" to null,
        )
        for ((type, target) in table) {
            deliver(type)
            val sheet = sheet()!!
            assertTrue(type, sheet.isShowing)
            if (target == null) {
                // PROCESS: a result sheet (no tap route, no auto-hide)
                assertTrue(type, "Extrasul trebuie reincarcat." in ScreenReport.visibleTexts(sheet.window!!.decorView))
                assertTrue(type, shadowOf(main).peekNextStartedActivity() == null)
                sheet.dismiss()
                continue
            }
            sheet.findViewById<View>(R.id.rootView)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Chat opens as a fragment inside MainActivity, not as a new activity.
            if (target == ChatFragment::class.java) {
                idleUntil { main.supportFragmentManager.fragments.any { it is ChatFragment } }
            } else {
                // Reading nextStartedActivity removes the intent, so each row checks only the
                // start its own tap caused.
                val next = shadowOf(main).nextStartedActivity
                assertEquals(type, target.name, next?.component?.className)
                // INVITATION_STATUS must also ask MainActivity to open the collaborators view.
                if (type == "INVITATION_STATUS") assertTrue(next.getBooleanExtra(MainActivity.getOpenCollabKey(), false))
            }
        }
    }

    @Test
    fun pushTappedInTheBackgroundIsParsedByLoginAndOpensTheDocument() {
        // started-activity intents are queued app-wide: drop the sign-in's
        signIn().get().let { while (shadowOf(it).nextStartedActivity != null) Unit }
        // The launcher gets the push's data as extras and hands them on (Splash -> Start -> Login).
        val tap = Intent().apply { pushData("DOCUMENT").forEach { (k, v) -> putExtra(k, v) } }
        // The tap's extras reach StartActivity, which must pass control on to LoginActivity.
        val start = Robolectric.buildActivity(StartActivity::class.java, tap).setup().get()
        val loginIntent = shadowOf(start).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, loginIntent.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        val webView = login.findViewById<WebView>(R.id.webView)!!
        // Login either starts the next screen at once or loads the auth page in its web view, so
        // the wait ends on whichever happens first.
        idleUntil { shadowOf(login).peekNextStartedActivity() != null || shadowOf(webView).lastLoadedUrl != null }
        if (shadowOf(login).peekNextStartedActivity() == null) {
            // Feeds the authorized redirect to the web view client as if the page had navigated
            // there, which completes the login.
            shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, authorize(shadowOf(webView).lastLoadedUrl))
            idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        }
        // Drains every start that login made; generateSequence stops at the first null.
        val started = generateSequence { shadowOf(login).nextStartedActivity }.map { it.component!!.className }.toList()
        assertTrue(started.toString(), DocumentActivity::class.java.name in started)
        idleUntil { countUnreadNotifications() == 2 }
    }
}
