/*
 * Serializable route with distance, duration, image link, optional content id and an encoded
 * polyline string that is turned into map points on request.
 */
package com.seltezo.esrandroid.model.gaming

import com.google.maps.android.PolyUtil as PolylineDecoder
import com.google.android.gms.maps.model.LatLng
import kotlinx.serialization.Serializable

@Serializable
class Route(
    val distance: Int,
    val duration: Int,
    val staticImageLink: String,
    val contentId: Int?,
    val polyline: String
) {
    /**
     * Decodes the polyline again on every read; the result is not cached.
     */
    val latLngs: List<LatLng>
        get() = PolylineDecoder.decode(polyline)

}
