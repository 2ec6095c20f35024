/*
 * Parsing helpers for phone numbers and date strings.
 */
package app.util

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

fun String.toE164(): String {
    // No country code is added: "(555) 123-4567" becomes "+5551234567".
    val digits = this.filter { it.isDigit() }       // keep only numbers
    return "+$digits"                                   // prepend '+'
}

/**
 * Tries the patterns in order and returns milliseconds since the epoch from the first one that
 * parses, or -1 when none does.
 */
fun String.toEpoch(): Long {
    try {
        SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.parse(this)?.let { return it.time }
    } catch (e: Exception) {
    }

    val formats = listOf(
        "yyyy-MM-dd HH:mm:ssZZZZZ",
        "yyyy-MM-dd HH:mm:sszz"
    )

    for (fmt in formats) {
        try {
            val sdf = SimpleDateFormat(fmt, Locale.getDefault())
            sdf.parse(this)?.let { return it.time }
        } catch (e: Exception) {
        }
    }

    // Zone-less patterns are read as UTC. The seconds pattern comes before the minutes one, which
    // could otherwise accept the longer string and drop the seconds.
    val fmts = listOf("yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd HH:mm",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm")

    for (fmt in fmts) {
        try {
            SimpleDateFormat(fmt, Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.parse(this)?.let { return it.time }
        } catch (e: Exception) {
        }
    }
    return -1L
}
