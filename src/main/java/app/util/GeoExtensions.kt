/*
 * Geographic helpers that convert between LatLng, Location, Address, MySpinLatLng and LocationDto,
 * measure straight-line distances with Location.distanceBetween, and build padded bounds and
 * geohashes. Reverse geocoding asks Geocoder for one address and maps it through asLocationDto.
 * That mapping fills the geohash at precision 12 and a display string from
 * formatUserFriendlyAddress, and the outcome comes back as an already completed Task.
 */
package app.util

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import app.contact.PrineVelManager as AppState
import com.bosch.myspin.serversdk.maps.MySpinLatLng
import com.seltezo.esrandroid.content.api.dto.LocationDto
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import geohash.GeoHasher
import java.util.Locale

fun LatLng.toBoundsWithPadding(padding: Double) : LatLngBounds {
    // Padding is in degrees and is added to both axes, so the bounds span 2 × padding in latitude
    // and in longitude around this point.
    val topLeft = LatLng(latitude + padding, longitude + padding)
    val bottomRight = LatLng(latitude - padding, longitude - padding)
    return LatLngBounds.builder()
        .include(topLeft)
        .include(bottomRight)
        .build();
}

fun LatLng.distanceMeters(position: LatLng): Float {
    val results = FloatArray(4)
    Location.distanceBetween(
        position.latitude, position.longitude,
        latitude, longitude,
        results
    )
    // Element 0 holds the distance in metres; later elements receive the bearings.
    return results[0];
}

fun LatLng.toGeohash(precision: Int): String {
    return GeoHasher.encode(latitude, longitude, precision).toBase32();
}

fun Address.asLatLng() : LatLng {
    return LatLng(latitude, longitude);
}

private fun Address.asLocationDto(): LocationDto {
    return LocationDto(
        isDefaultLocation = false,
        lastUpdated = 0,
        lat = latitude,
        lng = longitude,
        geohash = asLatLng().toGeohash(12),
        country = countryName,
        countryCode = countryCode,
        state = adminArea,
        "",
        city = locality,
        streetName = thoroughfare,
        streetNumber = featureName,
        postalCode = postalCode,
        userFriendlyLocation = formatUserFriendlyAddress()
    )
}

fun LatLng.distanceFromCurrentLocationInMeters(): Float {
    // Returns 0 when no location has been recorded yet, which callers cannot tell apart from a
    // zero distance.
    if (AppState.recordingState.lastLocationFlow().value == null) {
        return 0f;
    }
    val latLng = AppState.recordingState.lastLocationFlow().value!!.toLatLng();
    val results = FloatArray(4)
    Location.distanceBetween(
        latLng.latitude, latLng.longitude,
        latitude, longitude,
        results
    )
    return results[0];
}

fun LatLng.toMySpinLatLng(): MySpinLatLng {
    return MySpinLatLng(latitude, longitude)
}

fun Location.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}

fun Address.formatUserFriendlyAddress(): String {
    // Null or blank parts are skipped, so a missing locality leaves just the region and the
    // country joined by a comma.
    return listOf(locality, adminArea, countryName)
        .filter { !it.isNullOrBlank() }.joinToString(", ")
}

fun LatLng.reverseGeocode(context: Context): Task<LocationDto> {
    val geocoder = Geocoder(context, Locale.getDefault())

    return try {
        // Asks for at most one result; the call runs on the current thread, and any exception it
        // throws becomes a failed Task.
        val addresses = geocoder.getFromLocation(
            latitude, longitude, 1
        )

        if (addresses == null || addresses.isEmpty()) {
            Tasks.forException(Exception())
        } else {
            val location = addresses[0]
            Tasks.forResult(location.asLocationDto())
        }
    } catch (e: Exception) {
        Tasks.forException(e);
    }
}
