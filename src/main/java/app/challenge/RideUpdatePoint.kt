/*
 * Immutable record of one ride sample: a coordinate with its duration, distance and timestamp.
 */
package app.challenge

import com.google.android.gms.maps.model.LatLng
import java.util.Date

data class RideUpdatePoint(val coordinate: LatLng, val duration: Double, val distance: Double, val timestamp: Date)
