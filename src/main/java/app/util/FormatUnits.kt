/*
 * Number display helpers: compact K/M formatting and unit conversions whose factor depends on
 * isMetric, read at each call. The Float, Int and Long distance overloads convert to Double and
 * reuse toKmOrMiles, which rounds through roundToDecimals.
 */
package app.util

import app.future.isMetric
import java.text.NumberFormat
import kotlin.math.roundToInt

fun Double.formatCompactNumber(minRoundingThreshold: Int = 999): String {
    val formatter = NumberFormat.getInstance()
    formatter.isGroupingUsed = true
    var n = this
    // values outside every range below are shown as "0K"
    var result = 0.0
    var fractionDigits = 1
    var suffix = "K"
    // The sign is dropped, so -1500.0 formats as 1.5K.
    if (n < 0) n *= -1
    // At or below the threshold the value is truncated, not rounded: 999.7 gives "999".
    if (n <= minRoundingThreshold) {
        return n.toInt().toString()
    } else if (minRoundingThreshold.toDouble() <= n && n <= 10_000) {
        // Keeps one fraction digit: 1500.0 becomes 1.5 and prints as 1.5K.
        result = n / 1_000
    } else if (10_000 <= n && n <= 999_999.9) {
        // Truncates to whole thousands: 250900.0 gives 250K.
        result = (n / 1_000).toInt().toDouble()
        fractionDigits = 0
    } else if (1_000_000 <= n && n <= Double.MAX_VALUE) {
        result = (n / 1_000_000).toInt().toDouble()
        fractionDigits = 0
        suffix = "M"
    }
    formatter.maximumFractionDigits = fractionDigits
    return formatter.format(result) + suffix
}

fun Int.formatCompactInt(): String {
    return toDouble().formatCompactNumber();
}

fun Double.toLocalizedSpeed(): Double {
    return this * (if (isMetric)  3.6 else 2.236936292);
}
fun Double.toLocalizedLength(): Double {
    return  if (isMetric)  this else this * 3.281;
}

fun Double.toSpeedUnits(): Double {
    return this * (if (isMetric)  3.6 else 2.236936292)
}

fun Double.toKmOrMiles(decimalPlaces: Int = 0): Double {
    val n = this
    // 5000.0 gives 5.0 when metric, else 5000/1609 ≈ 3.1075, or 3.11 with two decimal places.
    val result = n / (if (isMetric)  1000 else 1609);
    return if (decimalPlaces != 0) {
        result.roundToDecimals(decimalPlaces)
    }else result;
}

fun Double.roundToDecimals(decimalPlaces: Int) : Double {
    var multiplier = 1.0;
    // Builds 10^decimalPlaces by repeated multiplication; a zero or negative count leaves 1.0,
    // which rounds to a whole number.
    for (i in 0 until decimalPlaces) { multiplier *= 10; }

    return (this * multiplier).roundToInt() / multiplier;
}

fun Float.toKmOrMiles(decimalPlaces: Int) : Double {
    return this.toDouble().toKmOrMiles(decimalPlaces);
}

fun Int.toKmOrMiles(decimalPlaces: Int) : Double {
    return this.toDouble().toKmOrMiles(decimalPlaces);
}

fun Long.toKmOrMiles(decimalPlaces: Int = 0) : Double {
    return this.toDouble().toKmOrMiles(decimalPlaces);
}
