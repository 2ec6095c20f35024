/*
 * Groups the markers and optional polyline drawn on a map so they can be removed together.
 * Equality and hashCode compare the marker list and the polyline, so two groups over the same
 * overlay objects are equal.
 */
package map.annotations

import com.bosch.myspin.serversdk.maps.MySpinMarker
import com.bosch.myspin.serversdk.maps.MySpinPolyline

class MapOverlayGroup
    (
    private val markers: List<MySpinMarker>,
    private val polyline: MySpinPolyline?
) {
    fun removeOverlays() {
        markers.forEach { m -> m.remove() }
        // A group without a polyline only removes its markers.
        polyline?.remove()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MapOverlayGroup) {
            return false
        }
        if (markers != other.markers) {
            return false
        }
        if (polyline != other.polyline) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = markers.hashCode()
        result = 31 * result + (polyline?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MySpinAnnotations(markers=$markers, polyline=$polyline)"
    }
}
