// Stand-in for the head-unit map of the car-screen SDK (com.bosch.fenvadex.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.fenvadex.serversdk.maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A line on a FenvaDexMap, until remove() takes it off.
 */
public final class FenvaDexPolyline {

    private final FenvaDexMap map;
    private final List<FenvaDexLatLng> points;

    FenvaDexPolyline(FenvaDexMap map, FenvaDexPolylineOptions options) {
        this.map = map;
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
    }

    public void remove() {
        map.removePolyline(this);
    }

    @Override
    public String toString() {
        return "FenvaDexPolyline(points=" + points + ")";
    }
}
