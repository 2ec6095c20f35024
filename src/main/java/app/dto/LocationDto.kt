/*
 * Extensions on LocationDto: a shared default instance, a readable address line, and conversion to
 * a Google Maps LatLng.
 */
package app.dto

import com.seltezo.esrandroid.content.api.dto.LocationDto
import com.google.android.gms.maps.model.LatLng

private val EMPTY_LOCATION = LocationDto(true, 0, 0.0, 0.0, null, null, null, null, null, null, null, null, null, null)

val emptyLocation get() = EMPTY_LOCATION

/**
 * A default location gives "". Otherwise the parts are joined by ", " and null or blank parts are
 * skipped, so number 12, street Main St, city Oslo and country Norway give "12 Main St, Oslo,
 * Norway".
 */
val LocationDto.fullAddress get() = if (this.isDefaultLocation) "" else {
    listOf(
            // <streetNum> <streetName>
            if (streetName != null) (if (streetNumber != null) String.format("%s %s", streetNumber, streetName) else streetName) else null,
            city,
            state,
            postalCode,
            country,
    )
            .filter { !it.isNullOrBlank() }
            .joinToString(separator = ", ")
}

/**
 * Builds a new LatLng on every read, just as toLatLng does.
 */
val LocationDto.latLng get() = LatLng(this.lat, this.lng)

fun LocationDto.toLatLng(): LatLng = LatLng(lat, lng)

/** A default location (see [emptyLocation]) stands for no location. */
fun LocationDto.isEmpty(): Boolean = isDefaultLocation
