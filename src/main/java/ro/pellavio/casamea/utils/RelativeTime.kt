/*
 * Turns a past Date into a relative-time phrase from plural resources, or into the dd.MM.yyyy date
 * once more than six months have passed. getRelativeTime tries units from coarsest to finest
 * (months, weeks, days, then hours or minutes), and each helper returns null to hand over to the
 * next. A gap under a minute ends at the one-minute plural.
 */
package ro.pellavio.casamea.utils

import android.content.Context
import ro.pellavio.casamea.R
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Whole minutes, truncated. 125 minutes gives 2 hours (125 / 60). Exactly 60 minutes stays in the
 * minutes branch as 60.
 */
fun Calendar.getRelativeHoursOrMinutes(context: Context, present: Calendar): String? {
    // toMinutes truncates: a 90-second gap counts as 1, and a 30-second gap counts as 0, which
    // returns null here.
    val difference = TimeUnit.MILLISECONDS.toMinutes(
        present.timeInMillis - this.timeInMillis
    ).toInt()
    return when {
        difference > 60 -> context.resources.getQuantityString(
            R.plurals.hour, difference / 60, difference / 60
        )
        difference > 1 -> context.resources.getQuantityString(
            R.plurals.minute, difference, difference
        )
        // For one minute the plural is fetched without format args, so that string must not need a
        // number.
        difference > 0 -> context.resources.getQuantityString(R.plurals.minute, difference)
        else -> null
    }
}

/**
 * Compares only the given field's values, not elapsed time; across a new year the action year's
 * count of the field is added, so November to February gives 3 months. A zero or negative result
 * returns null so the caller tries the next unit.
 */
fun Calendar.getRelativeQuantity(
    context: Context,
    present: Calendar,
    pluralRes: Int,
    field: Int
): String? {
    // Example with DAY_OF_YEAR in a 365-day action year: day 360 to day 3 of the next year gives 3
    // - 360 = -357, plus 365, so 8 days.
    var difference = present.get(field) - get(field)
    if (difference < 0 && present.get(Calendar.YEAR) > get(Calendar.YEAR)) {
        difference += getActualMaximum(field) - getActualMinimum(field) + 1
    }
    return when {
        difference > 1 -> context.resources.getQuantityString(
            pluralRes, difference, difference
        )
        difference > 0 -> context.resources.getQuantityString(pluralRes, difference)
        else -> null
    }
}

fun Date.getRelativeTime(context: Context): String {
    val present = Calendar.getInstance()
    val action = Calendar.getInstance().apply {
        timeInMillis = this@getRelativeTime.time
    }
    // Total month gap. With the action in November and the present in February of the next year:
    // 12 + (1 - 10) = 3.
    var difference = present.get(Calendar.YEAR) - action.get(Calendar.YEAR)
    difference *= 12
    difference += present.get(Calendar.MONTH) - action.get(Calendar.MONTH)

    // This difference ignores the year, so across a new year it is negative and passes the
    // under-four-weeks test below: week 48 to week 2 gives -46.
    val weekOfYear = present.get(Calendar.WEEK_OF_YEAR) - action.get(Calendar.WEEK_OF_YEAR)

    // more than six months passed
    if (difference > 6) {
        // Seven or more calendar months land here; exactly 6 still goes through the unit helpers.
        return DateFormatter.formatDate(this)
    }

    // one month apart but fewer than four weeks => weeks
    if (difference == 1 && weekOfYear < 4) {
        // Example within one year: week 13 to week 15, one month apart, gives 2 weeks; equal week
        // numbers return null and the chain below runs instead.
        action.getRelativeQuantity(
            context, present, R.plurals.week, Calendar.WEEK_OF_YEAR
        )?.let { return it }
    }

    // months
    return action.getRelativeQuantity(context, present, R.plurals.month, Calendar.MONTH)
        // weeks
        ?: action.getRelativeQuantity(context, present, R.plurals.week, Calendar.WEEK_OF_YEAR)
        // days
        ?: action.getRelativeQuantity(context, present, R.plurals.day, Calendar.DAY_OF_YEAR)
        // hours/minutes
        ?: action.getRelativeHoursOrMinutes(context, present)
        ?: context.resources.getQuantityString(R.plurals.minute, 1)
}
