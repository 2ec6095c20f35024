package app.extensions

/*
 * String extensions
 */

/**
 * Check if this string is a hex-formatted value.  Any leading "0x" should be stripped already
 * if the input is intended to be in this notation.
 */
fun String.isHex(): Boolean {
    return try {
        // The parse accepts a leading sign. Digits beyond the Long range, e.g. "FFFFFFFFFFFFFFFF",
        // throw, so they return false.
        this.toLong(16)
        true
    } catch (e: Exception) {
        false
    }
}
