/*
 * Route description for JSON: travel mode, origin, destination, distance, duration, point lists
 * and an encoded polyline, filled through setters.
 */
package com.seltezo.esrandroid.model.content.detail.component;

import com.google.gson.annotations.SerializedName;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import com.google.maps.android.PolyUtil;

public class Route2 {

    @SerializedName("travelMode")
    String travelMode;

    @SerializedName("origin")
    GeoPosition origin;

    @SerializedName("destination")
    GeoPosition destination;

    @SerializedName("distance")
    double distance;

    @SerializedName("duration")
    double duration;

    @SerializedName("routePoints")
    ArrayList<GeoPosition> routePoints;

    @SerializedName("path")
    ArrayList<GeoPosition> path;

    @SerializedName("viaPoints")
    ArrayList<GeoPosition> viaPoints;

    @SerializedName("polyline")
    Polyline polyline;

    /**
     * Inner, non-static class holding the route as one encoded polyline string built by
     * PolyUtil.encode.
     */
    public class Polyline {
        @SerializedName("points")
        String points;

        public Polyline(ArrayList<LatLng> aPath) {
            this.points = PolyUtil.encode(aPath);
        }
    }

    public Route2() {
        // Travel mode starts as DRIVING; no setter is declared for it.
        travelMode = "DRIVING";
    }

    public void setDestination(GeoPosition destination) {
        this.destination = destination;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setOrigin(GeoPosition origin) {
        this.origin = origin;
    }

    /**
     * The list is stored by reference, so later changes by the caller show up when the route is
     * serialized; setRoutePoints behaves the same.
     */
    public void setPath(ArrayList<GeoPosition> path) {
        this.path = path;
    }

    /**
     * Takes LatLng points rather than GeoPosition and encodes them right away.
     */
    public void setPolyline(ArrayList<LatLng> points) {
        // Replaces any earlier polyline; the input list is encoded now, so later changes to it are
        // not reflected.
        this.polyline = new Polyline(points);
    }

    public void setRoutePoints(ArrayList<GeoPosition> routePoints) {
        this.routePoints = routePoints;
    }
}
