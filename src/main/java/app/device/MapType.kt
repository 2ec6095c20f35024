/*
 * Maps a stored map-style string to a MapType and each type to its analytics label and Google Maps
 * constant.
 */
package app.device

import com.google.android.gms.maps.GoogleMap
import java.util.Locale

enum class MapType(val storageName: String) {
    Terrain("terrain"),
    Default("default"),
    Satellite("satellite");

    val analyticsName: String
        get() = when (this) {
            Terrain -> "Terrain"
            Satellite -> "Satellite"
            Default -> "Defautl"
        }

    companion object {
        /**
         * Matching ignores case using the default locale, so "SATELLITE" gives Satellite. Both
         * null and any unmatched string give Default.
         */
        fun fromStorageName(storageName: String?): MapType {
            return when {
                storageName == null -> Default
                storageName.uppercase(Locale.getDefault()) == Terrain.storageName.uppercase(Locale.getDefault()) -> Terrain
                storageName.uppercase(Locale.getDefault()) == Default.storageName.uppercase(Locale.getDefault()) -> Default
                storageName.uppercase(Locale.getDefault()) == Satellite.storageName.uppercase(Locale.getDefault()) -> Satellite
                else -> Default
            }
        }
    }

    val googleMapType: Int
        get() = when(this) {
            Terrain -> GoogleMap.MAP_TYPE_TERRAIN
            // The satellite choice uses the hybrid map, which shows satellite imagery with map
            // labels on top.
            Satellite -> GoogleMap.MAP_TYPE_HYBRID
            Default -> GoogleMap.MAP_TYPE_NORMAL
        }
}
