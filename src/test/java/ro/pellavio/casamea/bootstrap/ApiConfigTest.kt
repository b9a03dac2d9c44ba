/*
 * Checks the pieces ApiConfig builds. Its Gson must read API dates as UTC and notification
 * payloads as NotificationAction subtypes. Its OkHttp and Retrofit stack must send a String body
 * as plain text to a local HTTP server, and DateFormatter must produce its day, amount and decimal
 * formats. JUnit makes a fresh instance per test, so each test gets its own config and Gson.
 */
package ro.pellavio.casamea.bootstrap

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import ro.pellavio.casamea.testing.AppTestRunner
import ro.pellavio.casamea.testing.retrofitCallbacksOnMainThread
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import ro.pellavio.casamea.models.DocumentStatus
import ro.pellavio.casamea.models.inbox.NotificationAction
import ro.pellavio.casamea.utils.DateFormatter

@RunWith(AppTestRunner::class)
class ApiConfigTest {
    @Before
    fun mainThreadCallbacks() = retrofitCallbacksOnMainThread()

    private val config = ApiConfig()
    private val gson = config.createGson()

    private class Dated(val date: Date?)

    /**
     * Parses the JSON through the Dated holder and returns the instant as a UTC Calendar, so the
     * field checks do not depend on the JVM zone; returns null when Gson leaves the date null.
     */
    private fun utc(json: String): Calendar? = gson.fromJson(json, Dated::class.java).date?.let {
        Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { time = it }
    }

    @Test
    fun gsonReadsTheApiDateFormatsAsUtcAndUnknownFormatsAsNull() {
        val plain = utc("""{"date":"2026-03-04T05:06:07Z"}""")!!
        // Calendar.MONTH counts from 0, so March is expected as 2.
        assertEquals(listOf(2026, 2, 4, 5, 6, 7), listOf(plain.get(Calendar.YEAR), plain.get(Calendar.MONTH),
            plain.get(Calendar.DAY_OF_MONTH), plain.get(Calendar.HOUR_OF_DAY), plain.get(Calendar.MINUTE), plain.get(Calendar.SECOND)))
        assertEquals(123, utc("""{"date":"2026-03-04T05:06:07.123Z"}""")!!.get(Calendar.MILLISECOND))
        // Six fraction digits must still leave the second at 7.
        assertEquals(7, utc("""{"date":"2026-03-04T05:06:07.000123Z"}""")!!.get(Calendar.SECOND))
        // A dotted day-month-year string is not an accepted API format, so it reads as null
        // instead of failing the parse.
        assertNull(utc("""{"date":"04.03.2026"}"""))
    }

    @Test
    fun gsonTurnsANotificationPayloadIntoItsAction() {
        // The DOCUMENT type yields a DocumentNotification, and the JSON keys documentId and
        // docStatus fill docId and documentStatus.
        val document = gson.fromJson("""{"type":"DOCUMENT","loanId":101,"documentId":7,"docStatus":"ACCEPTED"}""",
            NotificationAction::class.java) as NotificationAction.DocumentNotification
        assertEquals(101L, document.loanId)
        assertEquals(7L, document.docId)
        assertEquals(DocumentStatus.ACCEPTED, document.documentStatus)
        assertEquals(NotificationAction.InvitationNotification,
            gson.fromJson("""{"type":"INVITATION"}""", NotificationAction::class.java))
        // An unknown type falls back to ChatNotification, which is compared by class.
        assertEquals(NotificationAction.ChatNotification::class.java,
            gson.fromJson("""{"type":"SOMETHING_NEW"}""", NotificationAction::class.java).javaClass)
    }

    interface EchoApi {
        @POST("echo")
        fun echo(@Body body: String): Call<String>
    }

    @Test
    fun retrofitSendsAndReadsStringBodiesAsPlainText() {
        // Port 0 lets the system pick a free port, which is read back below from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/echo") { exchange ->
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // The reply joins the request's Content-Type and body with a bar, so one string shows
            // both.
            val reply = "${exchange.requestHeaders.getFirst("Content-Type")}|$text".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        try {
            val client = config.createOkHttpClient(config.createCertPinner(), config.createAuthInterceptor(), null)
            val api = config.createRetrofit(gson, client, "http://127.0.0.1:${server.address.port}/")
                .create(EchoApi::class.java)
            // The expected value shows that the String body went out as UTF-8 text/plain,
            // unchanged rather than as a quoted JSON string, and that the reply came back as plain
            // text too.
            assertEquals("text/plain; charset=UTF-8|<p>terms</p>", api.echo("<p>terms</p>").execute().body())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun dateFormatterShowsRomanianDatesAndAmounts() {
        val date = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 4) }.time
        assertEquals("04.03.2026", DateFormatter.format(date))
        // Amounts group thousands with dots and decimals use a comma: 250000 gives 250.000, and
        // 5.49 gives 5,49.
        assertEquals("250.000", DateFormatter.format(250000))
        assertEquals("5,49", DateFormatter.format(5.49f, withDecimals = true))
    }
}
