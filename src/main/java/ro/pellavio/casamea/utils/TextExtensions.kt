package ro.pellavio.casamea.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import com.google.gson.Gson
import java.text.Normalizer

fun <T : Any> String.fromJson(gson: Gson, clazz: Class<T>): T = gson.fromJson(this, clazz)

fun String.highlightMatch(query: String): CharSequence {
    // Both sides are decomposed to NFD so composed and decomposed forms of an accented letter
    // still match.
    val fullText = Normalizer.normalize(this, Normalizer.Form.NFD)
    val queryNormalized = Normalizer.normalize(query, Normalizer.Form.NFD)
    val start = fullText.indexOf(queryNormalized, 0, ignoreCase = true)

    // With no match, the original text comes back unstyled.
    return if (start < 0) {
        this
    } else {
        SpannableString(this).apply {
            setSpan(StyleSpan(android.graphics.Typeface.BOLD), start, start + query.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }
}
