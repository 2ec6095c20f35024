/*
 * Holds a coordinate whose latitude and longitude may be missing from the JSON, and converts it to
 * a Position or a map LatLng.
 */
package app.api.dto

import com.seltezo.esrandroid.dalritec.data.dto.Position
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

data class CoordinateDto(
    @SerializedName("lat")
    var lat: Double?,
    @SerializedName("lng")
    var lng: Double?,
) {
    fun toPosition(): Position {
        // A missing lat or lng becomes 0.0 in both conversions.
        return Position(lat ?: 0.0, lng ?: 0.0)
    }

    fun toLatLng(): LatLng {
        return LatLng(lat ?: 0.0, lng ?: 0.0)
    }
}
