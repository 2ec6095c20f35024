/*
 * Wraps a count of seconds and turns it into text: a relative "time ago" phrase, clock strings, or
 * a compact duration. timeAgo treats the value as a Unix timestamp in seconds and compares it with
 * the current time, while the clock and duration formatters treat it as an elapsed length.
 * Equality and hashing depend only on the stored count.
 */
package app.future

import android.content.Context
import app.util.formatDate
import com.seltezo.esrandroid.R

class Seconds {
    private val seconds: Long

    constructor(seconds: Long) {
        this.seconds = seconds.toLong()
    }

    constructor(seconds: Int) {
        this.seconds = seconds.toLong()
    }

    constructor(seconds: Double) {
        // Converting a Double truncates toward zero, so 59.9 becomes 59.
        this.seconds = seconds.toLong()
    }

    fun timeAgo(context: Context): String {
        val unixTimeSeconds: Long = System.currentTimeMillis() / 1000L
        // Each branch tests the next larger window, so the first window that holds the age picks
        // the unit. A timestamp 5000 s old fails the 60 and 3600 checks and passes 86400, which
        // gives 1 hour. Timestamps in the future also read as just now. Anything seven days or
        // older falls back to a date formatted from milliseconds.
        return if (seconds + 60L > unixTimeSeconds) {
                // Just now
                context.getString(R.string.duration_just_now)
            } else if (seconds + 3600L > unixTimeSeconds) {
                // Integer division floors, so 119 s ago reads as 1 minute.
                val minutesAgo: Int = ((unixTimeSeconds - seconds) / 60L).toInt()
                String.format(
                    context.resources.getQuantityString(
                        R.plurals.duration_minutes_ago,
                        minutesAgo
                    ),
                    minutesAgo
                )
            } else if (seconds + 86400L > unixTimeSeconds) {
                val hoursAgo: Int = ((unixTimeSeconds - seconds) / 3600L).toInt()
                String.format(
                    context.resources.getQuantityString(
                        R.plurals.duration_hour_ago,
                        hoursAgo
                    ),
                    hoursAgo
                )
            } else if (seconds + 86400L * 7L > unixTimeSeconds) {
                val daysAgo: Int = ((unixTimeSeconds - seconds) / 86400L).toInt()
                String.format(
                    context.resources.getQuantityString(
                        R.plurals.duration_day_ago,
                        daysAgo
                    ),
                    daysAgo
                )
            } else {
                (seconds * 1000L).formatDate()
            }
    }

    fun toClockString(): String {
        val hours = seconds / 3600L
        // For 3725 s this gives 1 h, 2 min and 5 s, so "01:02:05". Hours do not wrap at 24, so the
        // first field can take more than two digits.
        val minutes = seconds % 3600L / 60L
        val secs = seconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, secs)
    }

    fun toShortClock(): String {
        val hours = seconds / 3600L
        val minutes = seconds % 3600L / 60L
        val secs = seconds % 60
        // Seconds are dropped, so 125 s gives "00:02".
        return if (seconds < 3600L) {
            String.format("00:%02d", minutes)
        } else {
            String.format("%02d:%02d", hours, minutes)
        }
    }

    fun toDurationString(): String {
        val secs = seconds % 60
        val minutes = seconds % 3600L / 60L
        val hours = seconds / 3600L
        val daysParts = hours % 24L
        val days = hours / 24L
        val yearParts = days % 365L
        val years = days / 365L
        // Only the two largest units are shown, and a year is always 365 days. For 90061 s there
        // are 25 hours, which is 1 day and 1 hour, so the result is "1d 1h".
        return if (days >= 365L) {
            String.format("%dy %dd", years, yearParts)
        } else if (hours >= 24L) {
            String.format("%dd %dh", days, daysParts)
        } else if (hours >= 1L) {
            String.format("%dh %dm", hours, minutes)
        } else if (minutes > 0L) {
            String.format("%dm %ds", minutes, secs)
        } else {
            String.format("%ds", secs)
        }
    }

    companion object {
        /**
         * Division truncates, so 1999 ms becomes 1 second.
         */
        fun fromEpochMillis(epoch: Long): Seconds {
            return Seconds(epoch / 1000)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Seconds) return false
        return seconds == other.seconds
    }

    override fun hashCode(): Int {
        return seconds.hashCode()
    }

    override fun toString(): String {
        return "Seconds(seconds=$seconds)"
    }
}
