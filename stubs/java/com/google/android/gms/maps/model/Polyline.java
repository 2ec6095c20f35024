// Stand-in for the Maps SDK's polyline (com.google.android.gms:play-services-maps), which lives in
// the Play services renderer: here it keeps its points and style, and draws nothing. See
// com.google.android.gms.maps.SupportMapFragment. Only the members this project and
// android-maps-utils call.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line of a GoogleMap. */
public final class Polyline {
    private final List<Polyline> map;
    private List<LatLng> points;
    private final int color;
    private boolean visible;

    /** Made by GoogleMap.addPolyline; [map] is the map's list of polylines, which remove() leaves. */
    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.map = map;
        points = new ArrayList<>(options.getPoints());
        color = options.getColor();
        visible = options.isVisible();
    }

    public void remove() {
        map.remove(this);
    }

    /** A copy of the points, as the real map hands out. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
