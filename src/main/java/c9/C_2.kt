package c9

import java.io.IOException
import java.nio.charset.Charset

/** Content with an optional content type, written to a sink. Create instances using the companion's factory methods. */
abstract class C_2 {
    /** Returns the content type of this body. */
    abstract fun b(): x_2?

    /**
     * Returns the number of bytes that will be written to a sink in a call to [h], or -1 if
     * that count is unknown.
     */
    @Throws(IOException::class)
    open fun a(): Long = -1L

    /** Writes the content of this body to [sink]. */
    @Throws(IOException::class)
    abstract fun h(sink: q9.e)

    open fun f(): Boolean = false

    open fun g(): Boolean = false

    companion object a_2 {
        @Deprecated("Moved to extension function. Put the 'content' argument first to fix Java")
        @JvmStatic
        fun a(
            contentType: x_2?,
            content: String,
        ): C_2 = content.e(contentType)

        @Deprecated("Moved to extension function. Put the 'content' argument first to fix Java")
        @JvmStatic
        fun b(
            contentType: x_2?,
            content: q9.g_2,
        ): C_2 = content.f(contentType)

        /**
         * Forwards to d with offset 0 and the whole array as the range.
         */
        @Deprecated("Moved to extension function. Put the 'content' argument first to fix Java")
        @JvmStatic
        @JvmOverloads
        fun c(
            contentType: x_2?,
            content: ByteArray,
        ): C_2 = d(contentType, content)

        /** Encodes this string with the content type's charset, or UTF-8 (added to the content type) if it has none. */
        @JvmName("create")
        @JvmStatic
        fun String.e(contentType: x_2?): C_2 {
            // With a null content type the text is encoded as UTF-8 and the type stays null.
            var finalContentType: x_2? = contentType
            var charset: Charset = Charsets.UTF_8
            if (contentType != null) {
                val resolvedCharset: Charset? = x_2.d(contentType, null, 1, null)
                // A type with no charset gets one appended, for example "text/plain" becomes
                // "text/plain; charset=utf-8", so the bytes and their label agree.
                if (resolvedCharset == null) {
                    finalContentType = x_2.e.b("$contentType; charset=utf-8")
                } else {
                    charset = resolvedCharset
                }
            }
            // Lengths are counted in encoded bytes, not chars: "é" gives 2 bytes in UTF-8.
            val bytes = toByteArray(charset)
            return bytes.g(finalContentType, 0, bytes.size)
        }

        /** Returns a new body that writes this. */
        @JvmName("create")
        @JvmStatic
        fun q9.g_2.f(contentType: x_2?): C_2 =
            object : C_2() {
                // The type is returned exactly as given; unlike String.e, no charset is added.
                override fun b() = contentType

                override fun a() = E()

                override fun h(sink: q9.e) {
                    sink.T(this@f)
                }
            }

        /**
         * Returns a new body that writes [byteCount] bytes of this, starting at [offset].
         *
         * **Warning:** this class does not make a defensive copy of [ByteArray] nor offer any other
         * mechanism to ensure this is never mutated.
         */
        @JvmName("create")
        @JvmStatic
        @JvmOverloads
        fun ByteArray.g(
            contentType: x_2? = null,
            offset: Int = 0,
            byteCount: Int = size,
        ): C_2 {
            d9.d_2.k(size, offset, byteCount)

            return object : C_2() {
                override fun b() = contentType

                // This reports the slice length, not the array size: for a 10-byte array with
                // offset 2 and byteCount 4 it returns 4.
                override fun a() = byteCount.toLong()

                override fun h(sink: q9.e) {
                    sink.L(
                        this@g,
                        offset, byteCount,
                    )
                }
            }
        }

        /**
         * Same range rules as g; only the argument order differs.
         */
        @Deprecated("Moved to extension function. Put the 'content' argument first to fix Java")
        @JvmStatic
        @JvmOverloads
        fun d(
            contentType: x_2?,
            content: ByteArray,
            offset: Int = 0,
            byteCount: Int = content.size,
        ): C_2 = content.g(contentType, offset = offset, byteCount = byteCount)
    }
}
