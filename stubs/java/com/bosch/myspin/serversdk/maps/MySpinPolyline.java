// Stand-in for the head-unit map of the car-screen SDK (com.bosch.myspin.serversdk.maps), which
// is not served here: only the members this project calls, written from its callers.
package com.bosch.myspin.serversdk.maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A line on a MySpinMap, until remove() takes it off.
 */
public final class MySpinPolyline {

    private final MySpinMap map;
    private final List<MySpinLatLng> points;

    MySpinPolyline(MySpinMap map, MySpinPolylineOptions options) {
        this.map = map;
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
    }

    public void remove() {
        map.removePolyline(this);
    }

    @Override
    public String toString() {
        return "MySpinPolyline(points=" + points + ")";
    }
}
