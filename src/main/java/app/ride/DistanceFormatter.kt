package app.ride

import app.config.RiderPrefs
import app.contact.DistanceUnit
import javax.inject.Inject

/**
 * Formats numbers labeled as seconds and meters to strings respecting user's unit settings.
 */
class DistanceFormatter @Inject constructor(
    private val sdkSettings: RiderPrefs
) {
    /**
     * The distance unit system, metric or imperial, set by user in settings.
     */
    private val unitSystem get() = sdkSettings.unit

    private val distanceUnitLabel : String
        get() = when (unitSystem) {
            // Any unit other than IMPERIAL is shown as km.
            DistanceUnit.IMPERIAL -> "mi"
            else -> "km"
        }

    /**
     * Converts a Double representing meters into one representing the distance unit chosen in
     * settings.
     *
     * @param distanceInMeters  The distance in meters.
     * @return  The distance equivalent in the units chosen by the user.
     */
    private fun convertDistance(distanceInMeters: Double) : Double = distanceInMeters / when (unitSystem) {
        // Float divisor widened to Double. For example, 5000 m gives about 3.11 mi or 5.00 km.
        DistanceUnit.IMPERIAL -> 1609.34F
        else -> 1000f
    }

    /**
     * Converts a duration in seconds to a display time with appropriate time units labels.
     *
     * @param seconds  The duration in seconds.
     * @return  A formatted display string for the duration.
     */
    private fun formatDuration(seconds: Int): String {
        // Example: 3725 gives h=1 and m=2. For under an hour, s is the leftover seconds, so 125
        // gives "02m 05s".
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds - (m * 60)
        return when {
            // Seconds are dropped from an hour upward, so 3725 gives "01h 02m". formatSeconds
            // truncates, so 59.9 gives "59s".
            seconds < 60 -> String.format("%02ds", seconds)
            seconds < 3600 -> String.format("%02dm %02ds", m, s)
            else -> String.format("%02dh %02dm", h, m)
        }
    }

    /**
     * Gets a formatted duration string from seconds.
     *
     * @param seconds  The duration in seconds.
     * @return  A formatted display string representing the duration.
     */
    public fun formatSeconds(seconds: Double) : String = formatDuration(seconds.toInt())

    /**
     * Gets a formatted distance string from meters.
     *
     * @param distanceInMeters  The distance to be formatted.
     * @return  A formatted display string representing the distance.
     */
    public fun formatDistance(distanceInMeters: Double) : String {
        // The thresholds apply to meters, not to the converted value. For example, 12000 m in
        // imperial gives "7.5 mi", and 150000 m gives "150 km".
        val format = when {
            distanceInMeters < 10000.0 -> "%.2f %s"
            distanceInMeters < 100000.0 -> "%.1f %s"
            else -> "%.0f %s"
        }
        // The default locale sets the decimal separator.
        return String.format(format, convertDistance(distanceInMeters), distanceUnitLabel)
    }
}
