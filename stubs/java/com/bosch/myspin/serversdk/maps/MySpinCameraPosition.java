// Stand-in for the head-unit map of the car-screen SDK (com.bosch.myspin.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.myspin.serversdk.maps;

/**
 * Where the camera looks and how far it is zoomed in.
 */
public final class MySpinCameraPosition {

    public final MySpinLatLng target;
    public final float zoom;

    MySpinCameraPosition(MySpinLatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
