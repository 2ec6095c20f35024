// Stand-in for the head-unit map of the car-screen SDK (com.bosch.myspin.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.myspin.serversdk.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * What MySpinMap.addPolyline draws. Visible unless set otherwise.
 */
public final class MySpinPolylineOptions {

    private final List<MySpinLatLng> points = new ArrayList<>();
    private int color;
    private float width;
    private boolean visible = true;
    private boolean geodesic;
    private float zIndex;

    public MySpinPolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public MySpinPolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public MySpinPolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MySpinPolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public MySpinPolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MySpinPolylineOptions addAll(Iterable<MySpinLatLng> points) {
        for (MySpinLatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    List<MySpinLatLng> getPoints() {
        return points;
    }
}
