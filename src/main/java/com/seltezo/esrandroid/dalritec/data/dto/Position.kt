/*
 * Holds a serializable latitude/longitude pair and converts it into a Google Maps LatLng.
 */
package com.seltezo.esrandroid.dalritec.data.dto

import com.google.android.gms.maps.model.LatLng
import kotlinx.serialization.Serializable

@Serializable
data class Position(
    val latitude: Double,
    val longitude: Double,
) {
    fun toLatLng(): LatLng = LatLng(latitude, longitude)
}
