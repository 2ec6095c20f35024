package app.extensions

import kotlin.math.pow
import kotlin.math.round

/*
 * Number formatting extensions
 */

// Clamps to 0..100 and formats as two hex digits.
fun Long.toTwoDigitHex(): String {
    val maxValue = 100L
    // Range is 0..100, e.g. 150 gives "64", -5 gives "00" and 10 gives "0A".
    val value = if (this > maxValue) maxValue else this
    val clamped = if (value < 0) 0L else value
    return String.format("%02X", clamped)
}


/**
 * Rounds this double to the specified number of decimal place
 *
 * Example: 99.94375.roundTo(2) will return 99.94
 * Example: 99.99999.roundTo(2) will return 100.0
 */
fun Double.roundTo(decimalPlaces: Int): Double {
    val multiplier = 10.0.pow(decimalPlaces)
    // kotlin.math.round rounds ties to even, e.g. 1.125.roundTo(2) gives 1.12, not 1.13.
    return round(this * multiplier) / multiplier
}
