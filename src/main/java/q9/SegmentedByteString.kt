/*
 * ByteString whose bytes stay spread over several arrays, located through `directory`, instead of
 * one flat array. Positional reads, comparisons, digests, hashing and writes into a Buffer walk
 * the segments in order, using the cumulative end offsets to find where each requested range lies.
 * Text forms and serialization first copy everything into a plain ByteString through toByteArray.
 * The superclass is given empty data, so each override here reads the segments.
 */
package q9

import java.security.MessageDigest

import kotlin.collections.copyInto
import r9.segment

internal class SegmentedByteString(
  // `segments` holds the backing arrays. For segment i, `directory[i]` is the total byte count up to
  // the end of that segment and `directory[i + segments.size]` is where its bytes start in
  // `segments[i]`.

  @Transient val segments: Array<ByteArray>,
  @Transient val directory: IntArray,
) : ByteString(EMPTY.data) {
  /**
   * Rebuilt on every access, so each call through it copies all bytes again.
   */
  private val byteString: ByteString
    get() = ByteString(toByteArray())

  override fun utf8(): String = byteString.utf8()

  override fun base64(): String = byteString.base64()

  override fun toAsciiLowercase() = byteString.toAsciiLowercase()

  /**
   * Feeds each segment slice to the digest in order, so no flat copy is made.
   */
  override fun digest(algorithm: String): ByteString {
    val messageDigest = MessageDigest.getInstance(algorithm)
    var segmentOffset = 0
    var s = 0
    val segmentsCount = segments.size
    while (s < segmentsCount) {
      val segmentPos: Int = directory[segmentsCount + s]
      val nextSegmentOffset: Int = directory[s]
      messageDigest.update(segments[s], segmentPos, nextSegmentOffset - segmentOffset)
      segmentOffset = nextSegmentOffset
      s++
    }
    return ByteString(messageDigest.digest())
  }

  /**
   * The last cumulative end offset equals the total length.
   */
  override fun size() = directory[segments.size - 1]

  /**
   * Example: segment lengths 3 and 5 give directory [3, 8, p0, p1]; pos 4 falls in segment 1 at
   * index 4 - 3 + p1.
   */
  override operator fun get(pos: Int): Byte {
    checkOffsetAndCount(directory[segments.size - 1].toLong(), pos.toLong(), 1)
    val segment = segment(pos)
    val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
    val offset = directory[segment + segments.size]
    return segments[segment][pos - segmentOffset + offset]
  }

  override fun rangeEquals(
    offset: Int,
    other: ByteString,
    otherOffset: Int,
    byteCount: Int,
  ): Boolean {
    // Rejects ranges that run past this string's end; bounds on `other` are left to its own
    // rangeEquals.
    if (offset < 0 || offset > size - byteCount) return false

    var s = offset
    var o = otherOffset
    var limit = offset + byteCount

    // Compares one segment slice at a time. With ends [3, 8], offset 2 and byteCount 4, the first
    // pass checks min(6, 3) - 2 = 1 byte and the second checks min(6, 8) - 3 = 3 bytes.
    var segmentIndex = segment(offset)
    while (s < limit) {
      val segmentOffset = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
      val segmentSize: Int = directory[segmentIndex] - segmentOffset
      val offset = directory[segmentIndex + segments.size]
      val count: Int = Math.min(limit, segmentSize + segmentOffset) - s
      if (!other.rangeEquals(o, segments[segmentIndex], offset + (s - segmentOffset), count)) {
        return false
      }
      o += count
      s += count
      segmentIndex++
    }

    return true
  }

  override fun rangeEquals(
    offset: Int,
    other: ByteArray,
    otherOffset: Int,
    byteCount: Int,
  ): Boolean {
    // Both sides are bounds-checked here, because arrayRangeEquals reads the arrays directly.
    if (offset < 0 || offset > size - byteCount || otherOffset < 0 || otherOffset > other.size - byteCount) return false // ktlint-disable max-line-length

    var s = offset
    var o = otherOffset
    var limit = offset + byteCount

    var segmentIndex = segment(offset)
    while (s < limit) {
      val segmentOffset = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
      val segmentSize: Int = directory[segmentIndex] - segmentOffset
      val offset = directory[segmentIndex + segments.size]
      val count: Int = Math.min(limit, segmentSize + segmentOffset) - s
      if (!arrayRangeEquals(segments[segmentIndex], offset + (s - segmentOffset), other, o, count)) {
        return false
      }
      o += count
      s += count
      segmentIndex++
    }

    return true
  }

  /**
   * Each touched segment slice becomes a new Segment added at the tail of the buffer's circular
   * list.
   */
  override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
    var s = offset
    val limit: Int = offset + byteCount

    var segmentIndex = segment(offset)
    while (s < limit) {
      val segmentOffset = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
      val segmentSize: Int = directory[segmentIndex] - segmentOffset

      val offset = directory[segmentIndex + segments.size]
      val count: Int = Math.min(limit, segmentSize + segmentOffset) - s

      val segment = Segment(segments[segmentIndex], offset + (s - segmentOffset), offset + (s - segmentOffset) + count, true, false) // ktlint-disable max-line-length
      // An empty buffer gets the segment as a one-element ring that links to itself; otherwise it
      // is pushed after head.prev, the current tail.
      if (buffer.head == null) {
        segment.prev = segment
        segment.next = segment
        buffer.head = segment
      } else {
        buffer.head!!.prev!!.push(segment)
      }

      s += count
      segmentIndex++
    }

    // The buffer's size is raised once, by the whole count, after all segments are linked.
    buffer.size += byteCount
  }

  override fun internalArray(): ByteArray = toByteArray()

  /**
   * Copies each segment's live slice into one array sized by the total length, in directory order.
   */
  fun toByteArray(): ByteArray {
    val result = ByteArray(size)
    var segmentOffset = 0
    var resultOffset = 0
    var s = 0
    val segmentsCount = segments.size
    while (s < segmentsCount) {
      val segmentPos: Int = directory[segmentsCount + s]
      val nextSegmentOffset: Int = directory[s]
      val segmentSize: Int = nextSegmentOffset - segmentOffset
      segments[s].copyInto(result, resultOffset, segmentPos, segmentPos + segmentSize)

      resultOffset += segmentSize
      segmentOffset = nextSegmentOffset
      s++
    }
    return result
  }

  /**
   * Java serialization writes a plain ByteString in place of this object, since segments and
   * directory are transient.
   */
  private fun writeReplace(): Any = byteString

  /**
   * Equal to any ByteString with the same length and bytes, however either one is split into
   * arrays.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other is ByteString &&
      other.size == size &&
      rangeEquals(0, other, 0, size)
    ) {
      return true
    }
    return false
  }

  /**
   * The hash is cached in hashCode, with 0 meaning not yet computed, so contents whose hash is 0
   * are rehashed on every call. It starts at 1 and folds in each byte as 31 * result + byte, in
   * logical order.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result != 0) return result
    result = 1
    var segmentOffset = 0
    var s = 0
    val segmentsCount = segments.size
    while (s < segmentsCount) {
      val segmentPos: Int = directory[segmentsCount + s]
      val nextSegmentOffset: Int = directory[s]
      val segmentData = segments[s]
      val segmentSize: Int = nextSegmentOffset - segmentOffset
      var i = segmentPos
      val limit: Int = segmentPos + segmentSize
      while (i < limit) {
        result = (31 * result) + segmentData[i]
        i++
      }
      segmentOffset = nextSegmentOffset
      s++
    }
    hashCode = result
    return result
  }

  override fun toString(): String = byteString.toString()
}
