/*
 * Masks digits: each digit run is bracketed, then zeroed, so "12.5" becomes "[00].[0]".
 */
package numberformat

object NumberFormatter {
    fun format(number: String): String {
        return number
            .replace("(\\d+)".toRegex(), "[$0]")
            .replace("\\d".toRegex(), "0")
    }
}
