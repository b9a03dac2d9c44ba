/*
 * All date output flows through the nullable format, which maps null to an empty string and builds
 * a new SimpleDateFormat on every call, so no formatter state is shared between threads. The
 * Context extensions ignore their receiver and only forward.
 */
package ro.pellavio.casamea.utils

import android.content.Context
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats dates and amounts for display in the app's locale (Romanian: day.month.year, comma
 * decimals, dot thousands separators).
 */
object DateFormatter {
    private const val DISPLAY_DATE_FORMAT = "dd.MM.yyyy"
    private val locale = Locale("ro", "RO")

    fun getLocale(): Locale = locale

    fun format(date: Date?): String =
        date?.let { SimpleDateFormat(DISPLAY_DATE_FORMAT, locale).format(it) } ?: ""

    fun formatDate(date: Date): String = format(date)

    /**
     * Whole numbers by default; with decimals, always two fraction digits.
     */
    fun format(number: Number, withDecimals: Boolean = false): String {
        // Example in ro-RO: 1234567.891 gives "1.234.568", or "1.234.567,89" with decimals, using
        // NumberFormat's default half-even rounding.
        val formatter = NumberFormat.getNumberInstance(locale)
        val digits = if (withDecimals) 2 else 0
        formatter.minimumFractionDigits = digits
        formatter.maximumFractionDigits = digits
        return formatter.format(number)
    }
}

fun Context.format(date: Date?): String = DateFormatter.format(date)

fun Context.formatDate(date: Date?): String = DateFormatter.format(date)

/**
 * Day first (dd.MM.yyyy), the reverse of the API's year-first dates.
 */
fun Date.toDateReverse(): String = DateFormatter.format(this)
