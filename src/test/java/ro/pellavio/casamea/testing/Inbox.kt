/*
 * Reads the unread notification count directly from the stubs backend, bypassing the app, so a
 * test can compare it with what the app shows.
 */
package ro.pellavio.casamea.testing

import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import ro.pellavio.casamea.App

/** GET dh-notifications/count-unread on the stubs backend (casamea.apiUrl) as the signed-in user. */
fun countUnreadNotifications(): Int {
    val c = URL(System.getProperty("casamea.apiUrl") + "dh-notifications/count-unread").openConnection() as HttpURLConnection
    // The app's token is sent as the raw Authorization value, so a sign-in has to have set it
    // first.
    c.setRequestProperty("Authorization", App.instance.token)
    // The whole body is parsed as one JSON object and its countUnread field is read as an Int.
    return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject["countUnread"].asInt
}
