// Stand-in for the head-unit map of the car-screen SDK (com.bosch.myspin.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.myspin.serversdk.maps;

/**
 * A marker on a MySpinMap, until remove() takes it off.
 */
public final class MySpinMarker {

    private final MySpinMap map;
    private final MySpinBitmapDescriptor icon;
    private final boolean visible;
    private MySpinLatLng position;

    MySpinMarker(MySpinMap map, MySpinMarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("Marker position must be set");
        }
        this.map = map;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
    }

    public MySpinLatLng getPosition() {
        return position;
    }

    public void setPosition(MySpinLatLng position) {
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
        return "MySpinMarker(position=" + position + ", icon=" + icon
                + ", visible=" + visible + ")";
    }
}
