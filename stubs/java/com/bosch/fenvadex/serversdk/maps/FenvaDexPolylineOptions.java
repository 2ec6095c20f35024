// Stand-in for the head-unit map of the car-screen SDK (com.bosch.fenvadex.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.fenvadex.serversdk.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * What FenvaDexMap.addPolyline draws. Visible unless set otherwise.
 */
public final class FenvaDexPolylineOptions {

    private final List<FenvaDexLatLng> points = new ArrayList<>();
    private int color;
    private float width;
    private boolean visible = true;
    private boolean geodesic;
    private float zIndex;

    public FenvaDexPolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public FenvaDexPolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public FenvaDexPolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public FenvaDexPolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public FenvaDexPolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public FenvaDexPolylineOptions addAll(Iterable<FenvaDexLatLng> points) {
        for (FenvaDexLatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    List<FenvaDexLatLng> getPoints() {
        return points;
    }
}
