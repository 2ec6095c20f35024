// Stand-in for the head-unit map of the car-screen SDK (com.bosch.myspin.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.myspin.serversdk.maps;

public final class MySpinCameraUpdateFactory {

    private MySpinCameraUpdateFactory() {
    }

    public static MySpinCameraUpdate newLatLngZoom(MySpinLatLng latLng, float zoom) {
        if (latLng == null) {
            throw new IllegalArgumentException("LatLng must not be null");
        }
        return new MySpinCameraUpdate(latLng, zoom);
    }
}
