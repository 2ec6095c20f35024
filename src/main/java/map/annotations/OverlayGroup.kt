/*
 * Groups Google Maps markers and an optional polyline so they can be shown, hidden or removed
 * together. Equality and hashing use the markers and polyline, not the visibility flag.
 */
package map.annotations

import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline

class OverlayGroup(
    val markers: List<Marker>,
    private val polyline: Polyline?
) {
    /**
     * Starts true, so a first setVisible(true) call changes nothing on the map.
     */
    private var visible = true

    fun clearOverlays() {
        markers.forEach { m -> m.remove() }
        polyline?.remove()
    }

    fun setVisible(visible: Boolean) {
        if (this.visible == visible) return

        this.visible = visible
        // The markers and the polyline always get the same visibility.
        markers.forEach { m -> m.setVisible(visible) }
        polyline?.setVisible(visible)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OverlayGroup) return false

        if (markers != other.markers) return false
        if (polyline != other.polyline) return false

        return true
    }

    override fun hashCode(): Int {
        var result = markers.hashCode()
        result = 31 * result + (polyline?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Annotations(markers=$markers, polyline=$polyline)"
    }

}
