// Stand-in for the head-unit map of the car-screen SDK (com.bosch.myspin.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.myspin.serversdk.maps;

/**
 * A camera move, made by MySpinCameraUpdateFactory and applied by MySpinMap.moveCamera.
 */
public final class MySpinCameraUpdate {

    private final MySpinLatLng target;
    private final float zoom;

    MySpinCameraUpdate(MySpinLatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MySpinCameraPosition toPosition() {
        return new MySpinCameraPosition(target, zoom);
    }
}
