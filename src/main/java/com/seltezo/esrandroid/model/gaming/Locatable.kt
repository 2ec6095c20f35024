/*
 * Wraps either a bare coordinate or a full Place, and each property switches over these two cases
 * so callers get a location, label or map LatLng uniformly.
 */
package com.seltezo.esrandroid.model.gaming

import com.google.android.gms.maps.model.LatLng
import kotlinx.serialization.Serializable

@Serializable(with = LocatableSerializer::class)
sealed class Locatable {
    @Serializable
    data class COORDINATE(val coordinate: Place.Location): Locatable()

    @Serializable
    data class PLACE(val place:Place): Locatable()

    val location: Place.Location
        get() =
            when (this) {
                is PLACE -> this.place.coordinate
                is COORDINATE -> this.coordinate
            }

    /**
     * A place without an address line yields an empty string, while a coordinate falls back to its
     * data-class text form.
     */
    val addressText: String
        get() =
            when (this) {
                is PLACE -> this.place.addressLine ?: ""
                is COORDINATE -> this.coordinate.toString()
            }

    val latLng: LatLng get() =
        when(this) {
            is PLACE -> with(this.place.coordinate) { LatLng(latitude,longitude) }
            is COORDINATE -> with(this.coordinate) { LatLng(latitude,longitude) }
        }
}
