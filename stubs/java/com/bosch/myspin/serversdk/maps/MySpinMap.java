// Stand-in for the head-unit map of the car-screen SDK (com.bosch.myspin.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.myspin.serversdk.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * The map model of a MySpinMapView: its markers, lines, camera and settings. Nothing is drawn,
 * since the head unit that would show the map is never attached here.
 */
public final class MySpinMap {

    private final List<MySpinMarker> markers = new ArrayList<>();
    private final List<MySpinPolyline> polylines = new ArrayList<>();
    private final MySpinUiSettings uiSettings = new MySpinUiSettings();
    private MySpinCameraPosition cameraPosition;
    private boolean myLocationEnabled;

    MySpinMap() {
    }

    public MySpinMarker addMarker(MySpinMarkerOptions options) {
        MySpinMarker marker = new MySpinMarker(this, options);
        markers.add(marker);
        return marker;
    }

    public MySpinPolyline addPolyline(MySpinPolylineOptions options) {
        MySpinPolyline polyline = new MySpinPolyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(MySpinCameraUpdate update) {
        cameraPosition = update.toPosition();
    }

    /** Null until the camera is first moved. */
    public MySpinCameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public MySpinUiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    void removeMarker(MySpinMarker marker) {
        markers.remove(marker);
    }

    void removePolyline(MySpinPolyline polyline) {
        polylines.remove(polyline);
    }
}
