/*
 * Formats epoch millisecond timestamps for display, building a new default-locale SimpleDateFormat
 * on each call; only formatUtcDate and utcMillisFromDate pin the zone to UTC.
 */
package app.util

import android.content.Context
import app.future.Seconds
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * month is zero-based as in Calendar, so March is 2.
 */
fun utcMillisFromDate(year: Int, month: Int, day: Int): Long {
    val calendar = Calendar.getInstance().apply {
        timeZone = TimeZone.getTimeZone("UTC")
        set(year, month, day)
    }
    return calendar.timeInMillis
}

fun Long.formatDate(): String {
    val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
    return sdf.format(this)
}

fun Long.getCalendarField(field: Int): Int {
    val calendar = Calendar.getInstance().apply {
        timeZone = TimeZone.getDefault()
        timeInMillis = this@getCalendarField
    }
    return calendar.get(field)
}

/**
 * Counts down from now to this timestamp, splitting the gap into whole days, hours mod 24 and
 * minutes mod 60; for example, 90,060,000 ms ahead gives 1d 1h 1m.
 */
fun Long.formatDuration(): String {
    val currentTime = System.currentTimeMillis()
    val duration = this - currentTime

    val minutes = TimeUnit.MILLISECONDS.toMinutes(duration) % 60
    val hours = TimeUnit.MILLISECONDS.toHours(duration) % 24
    val days = TimeUnit.MILLISECONDS.toDays(duration)

    return "${days}d ${hours}h ${minutes}m"
}

fun Long.formatMonthDay(): String {
    return SimpleDateFormat("MMM dd", Locale.getDefault()).format(this)
}

fun Long.formatRideName(): String {
    val formatter = SimpleDateFormat("d MMM, yyyy 'at' hh:mm a", Locale.getDefault())
    return formatter.format(this)
}

fun Long.formatUtcDate(): String {
    val dateFormatter = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
    dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
    return dateFormatter.format(Date(this))
}

/**
 * The raw value goes to Seconds unconverted, unlike the millisecond-based helpers here.
 */
fun Long.formatLocalized(context: Context): String {
    return Seconds(this).timeAgo(context)
}
