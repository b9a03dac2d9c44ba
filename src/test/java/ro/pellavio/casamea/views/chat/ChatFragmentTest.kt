/*
 * Tests the chat against the stub backend's socket.io server and REST history. It covers sending a
 * message and seeing it reach a second client, loading missed messages under an unread marker
 * after a pause, paging older history on scroll, searching with highlighted matches, and the
 * redirect to login on a socket apiError. RoomClient joins the buyer's room as another device
 * would, so tests can send and receive alongside the app. openChat signs in, builds MainActivity
 * from the intent login started, and returns its controller only once the ChatFragment is resumed.
 */
package ro.pellavio.casamea.views.chat

import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.engineio.client.Transport
import java.time.Duration
import java.util.TreeMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import ro.pellavio.casamea.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import ro.pellavio.casamea.App
import ro.pellavio.casamea.R
import ro.pellavio.casamea.testing.ScreenReport
import ro.pellavio.casamea.testing.StubBackendRule
import ro.pellavio.casamea.testing.hasText
import ro.pellavio.casamea.testing.idleUntil
import ro.pellavio.casamea.testing.recreateView
import ro.pellavio.casamea.testing.rowShowing
import ro.pellavio.casamea.testing.signIn
import ro.pellavio.casamea.models.message.MessageType
import ro.pellavio.casamea.viewmodel.MainViewModel
import ro.pellavio.casamea.views.LoginActivity
import ro.pellavio.casamea.views.MainActivity

/** Chat: socket connect/send/receive, REST history with endless scroll, socket apiError. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatFragmentTest {
    companion object {
        /**
         * One backend for the whole class, so messages any test sends go to the same server.
         */
        @ClassRule @JvmField val backend = StubBackendRule()
    }

    @Test
    fun sentMessageAppearsAndReachesAnotherClientInTheRoomAndMissedOnesComeUnderTheMarker() {
        val chat = openChat()
        val main = chat.get()
        val list = main.requireViewById<RecyclerView>(R.id.messageList)
        // Waits for the history to load, so the sent message is added after it.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // The second client connects before the app sends, so it is already in the room to
        // receive.
        val other = RoomClient()
        try {
            main.requireViewById<EditText>(R.id.sendMessage).setText("Am incarcat extrasul nou.")
            main.requireViewById<ImageButton>(R.id.sendBtn).performClick()
            waitForText(list, "Am incarcat extrasul nou.")
            // the message just sent is the user's own: its own layout, with no sender line
            val sent = rowShowing(list, "Am incarcat extrasul nou.")
            // Own messages use the MESSAGE view type.
            assertEquals(MessageType.MESSAGE.value, list.adapter!!.getItemViewType(list.getChildAdapterPosition(sent)))
            // The own-message layout has no senderName view at all.
            assertEquals(null, sent.findViewById<View>(R.id.senderName))
            // Waits up to five seconds for the server to deliver the message to the other client;
            // a null result fails at the !!.
            val received = other.received.poll(5, TimeUnit.SECONDS)!!
            assertEquals("Am incarcat extrasul nou.", received.getString("text"))
            ScreenReport.print(main, name = "chat-sent")
            // away from the screen the socket is closed; back on it, what was missed loads under the marker
            chat.pause()
            other.send("Ati primit raspunsul bancii?")
            // On resume, the missed message must load together with the unread marker.
            chat.resume()
            waitForText(list, "Ati primit raspunsul bancii?")
            waitForText(list, main.getString(R.string.chat_unread_messages))
        } finally {
            // Runs even when an assertion fails, so the second socket never outlives the test.
            other.close()
        }
    }

    @Test
    fun olderHistoryPageLoadsOnScroll() {
        // The 25 messages are sent before the chat opens, so the screen must page them as history
        // rather than receive them live.
        val main = openChat { RoomClient().apply { repeat(25) { send("Mesaj $it") }; close() } }.get()
        // At least 20 rows means the first page has loaded.
        idleUntil { (main.requireViewById<RecyclerView>(R.id.messageList).adapter?.itemCount ?: 0) >= 20 }
        val shown = main.requireViewById<RecyclerView>(R.id.messageList).adapter!!.itemCount
        // Fewer than 31 rows shows the first page does not hold everything yet.
        assertTrue(shown < 31)
        // the chat's view made again (the fragment kept, as on a return to it) shows the same messages, once
        recreateView(main.supportFragmentManager.fragments.first { it is ChatFragment })
        val list = main.requireViewById<RecyclerView>(R.id.messageList)
        waitForText(list, "Mesaj 24")
        // The count matches the earlier one, so recreating the view did not add the messages
        // twice.
        assertEquals(shown, list.adapter!!.itemCount)
        // more unread messages than the older page holds (as the count fetched on resume says):
        // the marker goes after that page
        ViewModelProvider(main).get(MainViewModel::class.java).updateChatCount(40)
        // Scrolling to the end requests the older page.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idleUntil { (list.adapter?.itemCount ?: 0) >= 31 }
        // With more unread messages than loaded, the UNREAD marker row is placed last, after the
        // older page.
        assertEquals(MessageType.UNREAD.value, list.adapter!!.getItemViewType(list.adapter!!.itemCount - 1))
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // Scrolling to the end again must bring this seeded message into view.
        waitForText(list, "Buna ziua! Sunt consilierul dumneavoastra pentru creditul ipotecar.")
    }

    @Test
    fun socketApiErrorSendsTheUserToLogin() {
        val main = openChat {
            // a session the server does not know: only the socket reads App.token afresh
            App::class.java.getDeclaredField("token").apply { isAccessible = true }.set(App.instance, "st_expired")
        }.get()
        // The socket's apiError must start LoginActivity; peek leaves that intent queued.
        idleUntil { shadowOf(main).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
    }

    @Test
    fun searchListsHighlightedMatchesAndOpensOneInContext() {
        val main = openChat().get()
        // Expects four results for "incarc" and returns the row that shows this text.
        val (results, row) = searchFor(main, "incarc", 4, "Raportul de evaluare il incarca evaluatorul.")
        // Exactly the query's letters are bold, so the highlight covers the matched substring
        // only.
        assertEquals("incarc", boldIn(row))
        ScreenReport.print(results, name = "chat-search")

        row.performClick()
        // The results screen started the preview, and the preview is built from that intent.
        val preview = Robolectric.buildActivity(ChatSearchPreviewActivity::class.java, shadowOf(results).nextStartedActivity).setup().get()
        val context = preview.requireViewById<RecyclerView>(R.id.searchPreviewList)
        waitForText(context, "Raportul de evaluare il incarca evaluatorul.")
        // The preview shows the match in context, six messages in all.
        assertEquals(6, context.adapter!!.itemCount)
        assertTrue(hasText(preview, "Messages containing \"incarc\". Back to results"))

        // diacritics before the match: the bold still covers the matched letters
        RoomClient().apply { send("Vă mulțumesc, ați văzut garsoniera") }.close()
        waitForText(main.requireViewById(R.id.messageList), "Vă mulțumesc, ați văzut garsoniera")
        // The accented letters before the match must not shift the bold span: it still covers
        // exactly "garsoniera".
        assertEquals("garsoniera", boldIn(searchFor(main, "garsoniera", 1, "Vă mulțumesc, ați văzut garsoniera").second))
    }

    /** Searches the chat for [query], waits for [count] results and returns the screen and the row showing [text]. */
    private fun searchFor(main: MainActivity, query: String, count: Int, text: String): Pair<ChatSearchResultsActivity, View> {
        // The search lives in the toolbar menu as an action view.
        val search = main.requireViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery(query, true)
        // Submitting the query starts the results screen, which is built here from that intent.
        val results = Robolectric.buildActivity(ChatSearchResultsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = results.requireViewById<RecyclerView>(R.id.searchResultsList)
        idleUntil { list.adapter?.itemCount == count }
        // One more idle so the rows are bound before looking for the text.
        shadowOf(Looper.getMainLooper()).idle()
        return results to rowShowing(list, text)
    }

    private fun boldIn(row: View): String {
        val text = row.findViewById<TextView>(R.id.messageText)!!.text as Spanned
        // single() requires exactly one bold span in the message.
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        return text.substring(text.getSpanStart(bold), text.getSpanEnd(bold))
    }

    /** Runs the main looper (frames included) until [list] shows [text]. */
    private fun waitForText(list: RecyclerView, text: String) = idleUntil {
        // Advances the looper clock by 50 ms on each pass, so frame callbacks and delayed posts
        // run as well as work already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Only texts currently visible count, so the row must be on screen.
        text in ScreenReport.visibleTexts(list)
    }

    /** Signs the buyer in, opens the dashboard and its chat drawer item. */
    private fun openChat(beforeChat: () -> Unit = {}): ActivityController<MainActivity> {
        val login = signIn().get()
        val controller = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        // Runs after setup but before the chat opens, so a test can change state that the chat
        // reads when it connects.
        beforeChat()
        controller.get().openChatScreen()
        // Returns only once the chat fragment is resumed, so each test starts from a shown chat.
        idleUntil { controller.get().supportFragmentManager.fragments.any { it is ChatFragment && it.isResumed } }
        return controller
    }

    /** A second socket.io client in the buyer's room (loan 101), as another device would join it. */
    private class RoomClient {
        /**
         * Holds every message event this client gets, including echoes of its own sends. It is
         * filled on the socket's thread and read with poll.
         */
        val received = LinkedBlockingQueue<JSONObject>()
        /**
         * Captured once, at construction, from the current session.
         */
        private val token = App.instance.token ?: ""
        /**
         * forceNew gives this client a connection of its own; transports allows websocket only.
         */
        private val socket: Socket = IO.socket(backend.backend.webUrl(), IO.Options().apply {
            path = "/ws/dh/chat"; query = "query=101"; transports = arrayOf("websocket"); forceNew = true
        })

        init {
            // Adds the token as the Authorization header on every request the transport makes.
            socket.io().on("transport") { args ->
                (args[0] as Transport).on("requestHeaders") { h ->
                    @Suppress("UNCHECKED_CAST") (h[0] as TreeMap<String, List<String>>)["Authorization"] = listOf(token)
                }
            }
            // Registered before connect so no message is missed.
            socket.on("messageReceived") { received.add(it[0] as JSONObject) }
            val connected = LinkedBlockingQueue<Boolean>()
            socket.on(Socket.EVENT_CONNECT) { connected.add(true) }
            socket.connect()
            // Blocks up to five seconds for the connect event; otherwise construction throws.
            check(connected.poll(5, TimeUnit.SECONDS) == true) { "second client did not connect" }
        }

        fun send(text: String) {
            socket.emit("sendMessage", JSONObject().put("roomID", "101").put("text", text))
            // Waits for the server's echo, so each message is stored before the next is sent.
            checkNotNull(received.poll(5, TimeUnit.SECONDS)) { "no echo for $text" }
            // A 3 ms gap between sends keeps consecutive messages apart in time.
            Thread.sleep(3)
        }

        /**
         * Both disconnects and closes, ending the connection and releasing the socket.
         */
        fun close() { socket.disconnect(); socket.close() }
    }
}
