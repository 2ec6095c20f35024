package q9

import java.io.Closeable
import java.io.IOException
import okio.Buffer
import okio.Timeout

/**
 * Bytes arrive in the caller's Buffer, and the returned count says how many were read.
 */
interface Source : Closeable {
  /** Reads up to `byteCount` bytes from this into `sink` and returns the number of bytes read. */
  @Throws(IOException::class)
  fun read(
    sink: Buffer,
    byteCount: Long,
  ): Long

  /** Returns the timeout for this source. */
  fun timeout(): Timeout

  /** Releases the resources held by this source. */
  @Throws(IOException::class)
  override fun close()
}
