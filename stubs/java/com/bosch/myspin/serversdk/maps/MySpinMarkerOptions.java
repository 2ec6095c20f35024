// Stand-in for the head-unit map of the car-screen SDK (com.bosch.myspin.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.myspin.serversdk.maps;

/**
 * What MySpinMap.addMarker draws. Visible unless set otherwise.
 */
public final class MySpinMarkerOptions {

    private MySpinLatLng position;
    private MySpinBitmapDescriptor icon;
    private boolean visible = true;

    public MySpinMarkerOptions position(MySpinLatLng position) {
        this.position = position;
        return this;
    }

    public MySpinMarkerOptions icon(MySpinBitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MySpinMarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    MySpinLatLng getPosition() {
        return position;
    }

    MySpinBitmapDescriptor getIcon() {
        return icon;
    }

    boolean isVisible() {
        return visible;
    }
}
