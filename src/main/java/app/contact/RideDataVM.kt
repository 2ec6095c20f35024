/*
 * Holds a full recorded ride with its summary statistics and ordered ride points, and measures
 * distance or duration between two points by subtracting their cumulative elapsed values.
 */
package app.contact

import sync.SyncStatus
import kotlin.math.roundToLong

data class RideData (
    val guid: String,
    val title: String,
    val startTime: Long,
    val endTime: Long,
    val distance: Double,
    val duration: Double,
    val bikeId: String?,
    val phoneLocation: String,
    val averageAltitude: Double,
    val maxAltitude: Double,
    val minAltitude: Double,
    val maxLeftLeanAngle: Double,
    val maxRightLeanAngle: Double,
    val averageSpeed: Double,
    val maxSpeed: Double,
    val ridePoints: ArrayList<RidePoint>,
    val uploadCount: Int,
    val syncStatus: SyncStatus,
    val providerModel: StorageApiVersion,
    val overSampleRate: Int
) {
    /**
     * Indexes past the end, or two equal indexes, give 0. With distanceElapsed 50.0 at index 2 and
     * 120.4 at index 5, both (2, 5) and (5, 2) return 70, because the difference is made absolute
     * before it is rounded.
     */
    fun getDistanceBetween(firstIndex: Int, secondIndex: Int): Long {
        if (firstIndex >= ridePoints.size || secondIndex >= ridePoints.size || firstIndex == secondIndex) {
            return 0L
        } else {
            val firstPoint = ridePoints[firstIndex]
            val lastPoint =  ridePoints[if (secondIndex > ridePoints.size) ridePoints.size - 1 else secondIndex]

            return Math.abs((lastPoint.distanceElapsed - firstPoint.distanceElapsed).roundToLong())
        }
    }

    /**
     * Unlike getDistanceBetween, the sign is kept here, so a first index later than the second
     * yields a negative duration.
     */
    fun getDurationBetween(firstIndex: Int, secondIndex: Int): Long {
        if (firstIndex >= ridePoints.size || secondIndex >= ridePoints.size || firstIndex == secondIndex) {
            return 0L
        } else {
            val firstPoint = ridePoints[firstIndex]
            val lastPoint =  ridePoints[secondIndex]

            return (lastPoint.durationElapsed - firstPoint.durationElapsed).roundToLong()
        }
    }
}
