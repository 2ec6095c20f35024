/*
 * Encodes a latitude and longitude as a geohash string by halving each coordinate's range in turn
 * and packing the choices into base32 characters; GeoHash only wraps the result.
 */
package geohash

/**
 * Geohash encoding: longitude and latitude bits interleaved, longitude first, written five bits
 * per character in the geohash base32 alphabet.
 */
object GeoHasher {
    private const val BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz"

    fun encode(latitude: Double, longitude: Double, precision: Int): GeoHash {
        val latRange = doubleArrayOf(-90.0, 90.0)
        val lngRange = doubleArrayOf(-180.0, 180.0)
        val hash = StringBuilder()
        var even = true
        var bit = 0
        var ch = 0
        // Each character takes five bits, so a precision of 0 or less yields an empty hash; for
        // example, longitude 10.0 is first compared against 0.0, giving bit 1 and the range [0,
        // 180].
        while (hash.length < precision) {
            val range = if (even) lngRange else latRange
            val value = if (even) longitude else latitude
            val mid = (range[0] + range[1]) / 2
            ch = ch shl 1
            if (value >= mid) {
                ch = ch or 1
                range[0] = mid
            } else {
                range[1] = mid
            }
            even = !even
            if (++bit == 5) {
                hash.append(BASE32[ch])
                bit = 0
                ch = 0
            }
        }
        return GeoHash(hash.toString())
    }

    class GeoHash(private val base32: String) {
        fun toBase32(): String = base32
    }
}
