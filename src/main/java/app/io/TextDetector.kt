package app.io

import java.io.EOFException
import okio.Buffer

// Treats the buffer as text if none of its first 16 code points is a non-whitespace control character.
fun Buffer.isText(): Boolean {
    try {
        val prefix = Buffer()
        // Copying leaves the original buffer unread. Sixty-four bytes cover 16 code points of up
        // to four bytes each.
        copyTo(
            prefix,
            0,
            minOf(size, 64)
        )

        for (i in 0 until 16) {
            if (prefix.exhausted()) {
                break
            }

            val codePoint = prefix.readUtf8CodePoint()

            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }

        return true
    } catch (e: EOFException) {
        return false
    }
}
