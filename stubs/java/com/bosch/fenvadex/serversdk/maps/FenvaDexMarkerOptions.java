// Stand-in for the head-unit map of the car-screen SDK (com.bosch.fenvadex.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.fenvadex.serversdk.maps;

/**
 * What FenvaDexMap.addMarker draws. Visible unless set otherwise.
 */
public final class FenvaDexMarkerOptions {

    private FenvaDexLatLng position;
    private FenvaDexBitmapDescriptor icon;
    private boolean visible = true;

    public FenvaDexMarkerOptions position(FenvaDexLatLng position) {
        this.position = position;
        return this;
    }

    public FenvaDexMarkerOptions icon(FenvaDexBitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public FenvaDexMarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    FenvaDexLatLng getPosition() {
        return position;
    }

    FenvaDexBitmapDescriptor getIcon() {
        return icon;
    }

    boolean isVisible() {
        return visible;
    }
}
