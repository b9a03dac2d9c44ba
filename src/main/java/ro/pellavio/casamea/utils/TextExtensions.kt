/*
 * Parses JSON through a given Gson instance, bolds the first accent- and case-insensitive match of
 * a query in a string, and supplies a phone-number pattern.
 */
package ro.pellavio.casamea.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import com.google.gson.Gson
import java.text.Normalizer

fun <T : Any> fromJson(json: String, gson: Gson, clazz: Class<T>): T = gson.fromJson(json, clazz)

fun String.highlightMatch(query: String): CharSequence {
    val fullText = Normalizer.normalize(this, Normalizer.Form.NFD)
    val queryNormalized = Normalizer.normalize(query, Normalizer.Form.NFD)
    // Both sides are decomposed to NFD, so a query without diacritics still matches accented
    // letters.
    val start = fullText.indexOf(queryNormalized, 0, ignoreCase = true)

    return if (start < 0) {
        this
    } else {
        // The match's NFD offsets are mapped back to the original text's characters.
        val nfdEnds = (0..length).map { Normalizer.normalize(substring(0, it), Normalizer.Form.NFD).length }
        // For "Bună" and query "na", nfdEnds is [0,1,2,3,5] and start is 2, so from is 2 and to is
        // 4, which bolds "nă".
        val from = nfdEnds.indexOfLast { it <= start }
        val to = nfdEnds.indexOfFirst { it >= start + queryNormalized.length }
        SpannableString(this).apply {
            setSpan(StyleSpan(android.graphics.Typeface.BOLD), from, to, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }
}

/**
 * A phone number: an optional leading +, then 10 to 15 digits (e.g. 0721000001, +40721000001).
 */
fun phoneRegex(): Regex = Regex("\\+?\\d{10,15}")
