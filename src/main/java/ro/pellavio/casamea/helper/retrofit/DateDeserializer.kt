/*
 * Parses a JSON date string by trying three date patterns from ApiConfig in turn and returns null
 * if none of them matches. All three formatters read times as UTC and use the locale from
 * DateFormatter. deserialize tries the chat pattern first, then the notification pattern, then the
 * default API pattern, and logs each parse failure.
 */
package ro.pellavio.casamea.helper.retrofit

import android.util.Log
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import ro.pellavio.casamea.bootstrap.ApiConfig
import ro.pellavio.casamea.utils.DateFormatter
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class DateDeserializer : JsonDeserializer<Date?> {
    companion object {
        private val TAG = DateDeserializer::class.java.simpleName
    }

    private val format = lazy {
        SimpleDateFormat(ApiConfig.getApiDateFormat(), DateFormatter.getLocale())
    }

    private val chatFormat = lazy {
        SimpleDateFormat(ApiConfig.getChatApiDateFormat(), DateFormatter.getLocale())
    }

    private val notificationFormat = lazy {
        SimpleDateFormat(ApiConfig.getNotificationApiDateFormat(), DateFormatter.getLocale())
    }

    /**
     * Reading each lazy value here builds all three formatters when the object is constructed, so
     * the UTC time zone is already set before the first parse.
     */
    init {
        format.value.timeZone = TimeZone.getTimeZone("UTC")
        chatFormat.value.timeZone = TimeZone.getTimeZone("UTC")
        notificationFormat.value.timeZone = TimeZone.getTimeZone("UTC")
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? {
        val dateStr = json.asString

        // Try the chat format first, then the notification format, then the default API format.
        return try {
            // SimpleDateFormat.parse(String) accepts input whose beginning matches the pattern and
            // ignores any trailing text, so an earlier pattern that matches a prefix wins over the
            // later ones.
            chatFormat.value.parse(dateStr)
        } catch (e: ParseException) {
            Log.i(TAG, e.toString())
            e.printStackTrace()
            try {
                notificationFormat.value.parse(dateStr)
            } catch (ex: ParseException) {
                Log.i(TAG, ex.toString())
                ex.printStackTrace()
                try {
                    format.value.parse(dateStr)
                } catch (exc: ParseException) {
                    Log.i(TAG, exc.toString())
                    exc.printStackTrace()
                    // When no pattern matches, the field gets null and the rest of the JSON still
                    // deserializes.
                    null
                }
            }
        }
    }
}
