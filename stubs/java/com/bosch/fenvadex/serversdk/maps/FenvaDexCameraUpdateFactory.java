// Stand-in for the head-unit map of the car-screen SDK (com.bosch.fenvadex.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.fenvadex.serversdk.maps;

public final class FenvaDexCameraUpdateFactory {

    private FenvaDexCameraUpdateFactory() {
    }

    public static FenvaDexCameraUpdate newLatLngZoom(FenvaDexLatLng latLng, float zoom) {
        if (latLng == null) {
            throw new IllegalArgumentException("LatLng must not be null");
        }
        return new FenvaDexCameraUpdate(latLng, zoom);
    }
}
