package com.seltezo.esrandroid.model.content.detail.component;

import com.google.gson.annotations.SerializedName;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import geo.PolylineDecoder;

/**
 * Route description. travelMode is DRIVING unless the JSON sets it.
 */
public class Route2 {

    @SerializedName("travelMode")
    String travelMode;

    @SerializedName("origin")
    GeoPoint origin;

    @SerializedName("destination")
    GeoPoint destination;

    @SerializedName("distance")
    double distance;

    @SerializedName("duration")
    double duration;

    @SerializedName("routePoints")
    ArrayList<GeoPoint> routePoints;

    @SerializedName("path")
    ArrayList<GeoPoint> path;

    @SerializedName("viaPoints")
    ArrayList<GeoPoint> viaPoints;

    @SerializedName("polyline")
    Polyline polyline;

    public class Polyline {
        @SerializedName("points")
        String points;

        /**
         * Encodes the path into a single polyline string once, at construction.
         */
        public Polyline(ArrayList<LatLng> aPath) {
            this.points = PolylineDecoder.encode(aPath);
        }
    }

    public Route2() {
        travelMode = "DRIVING";
    }

    public void setDestination(GeoPoint destination) {
        this.destination = destination;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setOrigin(GeoPoint origin) {
        this.origin = origin;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up here.
     */
    public void setPath(ArrayList<GeoPoint> path) {
        this.path = path;
    }

    /**
     * Takes LatLng points rather than GeoPoint and encodes them right away.
     */
    public void setPolyline(ArrayList<LatLng> points) {
        this.polyline = new Polyline(points);
    }

    public void setRoutePoints(ArrayList<GeoPoint> routePoints) {
        this.routePoints = routePoints;
    }
}
