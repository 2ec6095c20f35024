/*
 * Holds one sampled ride point: cumulative distance and duration, motion readings, a status string
 * and map position.
 */
package app.contact

import com.google.android.gms.maps.model.LatLng

data class RidePoint (
    val distanceElapsed: Double,
    val durationElapsed: Double,
    val altitude: Double,
    val speed: Double,
    val teldaliaStatus: String,
    val leanAngle: Double,
    val heading: Double,
    val position: LatLng
)
