/*
 * Describes how far a future date is from now using the largest whole unit: a full date when it is
 * a week or more away, otherwise a pluralized count of days, hours, minutes or seconds taken from
 * app resources.
 */
package app.util

import app.context.AppRegistry
import com.seltezo.esrandroid.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.formatRemainingTime(): String {
    val now = System.currentTimeMillis()
    val remainingTime = (time - now) / 1000

    val weeks = remainingTime / (7 * 24 * 60 * 60)
    if (weeks > 0) {
        val formater = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
        return formater.format(this)
    }

    val days = (remainingTime % (7 * 24 * 60 * 60)) / (24 * 60 * 60)
    if (days > 0) {
        return String.format(
            AppRegistry.instance.getResources().getQuantityString(
                R.plurals.duration_day,
                days.toInt()
            ), days.toInt()
        )
    }

    val hours = (remainingTime % (24 * 60 * 60)) / (60 * 60)
    if (hours > 0) {
        return String.format(
            AppRegistry.instance.getResources().getQuantityString(
                R.plurals.duration_hour,
                hours.toInt()
            ), hours.toInt()
        )
    }

    val minutes = (remainingTime % (60 * 60)) / 60
    // Five minutes or less falls through to the seconds branch, which uses the whole remaining
    // total, so a date 300 seconds out shows a 300-second count.
    if (minutes > 5) {
        return String.format(
            AppRegistry.instance.getResources().getQuantityString(
                R.plurals.duration_minute,
                minutes.toInt()
            ), minutes.toInt()
        )
    }

    val seconds = remainingTime
    // Past dates make every unit negative and end up here as "now", as do gaps of two seconds or
    // less.
    return if (seconds > 2) {
        String.format(
            AppRegistry.instance.getResources().getQuantityString(
                R.plurals.duration_second,
                seconds.toInt()
            ), seconds.toInt()
        )
    } else {
        "now"
    }
}
