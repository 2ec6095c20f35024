// Stand-in for the head-unit map of the car-screen SDK (com.bosch.fenvadex.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.fenvadex.serversdk.maps;

/**
 * A marker on a FenvaDexMap, until remove() takes it off.
 */
public final class FenvaDexMarker {

    private final FenvaDexMap map;
    private final FenvaDexBitmapDescriptor icon;
    private final boolean visible;
    private FenvaDexLatLng position;

    FenvaDexMarker(FenvaDexMap map, FenvaDexMarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("Marker position must be set");
        }
        this.map = map;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
    }

    public FenvaDexLatLng getPosition() {
        return position;
    }

    public void setPosition(FenvaDexLatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("Marker position must not be null");
        }
        this.position = position;
    }

    public void remove() {
        map.removeMarker(this);
    }

    @Override
    public String toString() {
        return "FenvaDexMarker(position=" + position + ", icon=" + icon
                + ", visible=" + visible + ")";
    }
}
