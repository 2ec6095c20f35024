// Stand-in for the head-unit map of the car-screen SDK (com.bosch.fenvadex.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.fenvadex.serversdk.maps;

/**
 * Where the camera looks and how far it is zoomed in.
 */
public final class FenvaDexCameraPosition {

    public final FenvaDexLatLng target;
    public final float zoom;

    FenvaDexCameraPosition(FenvaDexLatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
