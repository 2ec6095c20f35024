package app.extensions

import android.location.Location
import com.seltezo.prinevel.api.dto.CoordinateDTO
import com.google.android.gms.maps.model.LatLng

/**
 *  Extensions for the LatLng data-type that help us interplay between dtos and google.maps
 */

fun LatLng.toCoordinateDTO() : CoordinateDTO {
    return CoordinateDTO(latitude, longitude)
}

/**
 *  Extensions for the Location Service's class from Android Utilities
 */

fun Location.toLatLng() : LatLng {
    return LatLng(this.latitude, this.longitude)
}

fun Location.hasFiniteCoordinates(): Boolean {
    // NaN or infinite in either axis makes the fix unusable.
    return !(latitude.isInfinite() || latitude.isNaN() || longitude.isInfinite() || longitude.isNaN())
}

// "Null Island": both coordinates exactly zero
fun Location.isNullIsland(): Boolean {
    return latitude == 0.0 && longitude == 0.0
}

fun Location.isValid(): Boolean {
    // Only the exact point (0, 0) is rejected. A fix with just one coordinate at zero still counts
    // as valid.
    return hasFiniteCoordinates() && !isNullIsland()
}

fun Location.isSameFix(other: Location): Boolean {
    return time == other.time && hasSameCoordinates(other)
}

/**
 * Exact Double equality with no tolerance. A difference of 1e-12 counts as a different position.
 */
fun Location.hasSameCoordinates(other: Location): Boolean = longitude == other.longitude && latitude == other.latitude
