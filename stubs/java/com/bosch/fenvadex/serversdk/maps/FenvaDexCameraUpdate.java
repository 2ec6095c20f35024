// Stand-in for the head-unit map of the car-screen SDK (com.bosch.fenvadex.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.fenvadex.serversdk.maps;

/**
 * A camera move, made by FenvaDexCameraUpdateFactory and applied by FenvaDexMap.moveCamera.
 */
public final class FenvaDexCameraUpdate {

    private final FenvaDexLatLng target;
    private final float zoom;

    FenvaDexCameraUpdate(FenvaDexLatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    FenvaDexCameraPosition toPosition() {
        return new FenvaDexCameraPosition(target, zoom);
    }
}
