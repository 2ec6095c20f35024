// Stand-in for the head-unit map of the car-screen SDK (com.bosch.fenvadex.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.fenvadex.serversdk.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * The map model of a FenvaDexMapView: its markers, lines, camera and settings. Nothing is drawn,
 * since the head unit that would show the map is never attached here.
 */
public final class FenvaDexMap {

    private final List<FenvaDexMarker> markers = new ArrayList<>();
    private final List<FenvaDexPolyline> polylines = new ArrayList<>();
    private final FenvaDexUiSettings uiSettings = new FenvaDexUiSettings();
    private FenvaDexCameraPosition cameraPosition;
    private boolean myLocationEnabled;

    FenvaDexMap() {
    }

    public FenvaDexMarker addMarker(FenvaDexMarkerOptions options) {
        FenvaDexMarker marker = new FenvaDexMarker(this, options);
        markers.add(marker);
        return marker;
    }

    public FenvaDexPolyline addPolyline(FenvaDexPolylineOptions options) {
        FenvaDexPolyline polyline = new FenvaDexPolyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(FenvaDexCameraUpdate update) {
        cameraPosition = update.toPosition();
    }

    /** Null until the camera is first moved. */
    public FenvaDexCameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public FenvaDexUiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    void removeMarker(FenvaDexMarker marker) {
        markers.remove(marker);
    }

    void removePolyline(FenvaDexPolyline polyline) {
        polylines.remove(polyline);
    }
}
