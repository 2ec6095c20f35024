/*
 * Route description serialized with Gson: origin, destination, point lists, distance, duration,
 * travel mode, path and an encoded polyline. setPolyline turns a LatLng list into a PolyLine whose
 * points string comes from PolyUtil.encode.
 */
package com.seltezo.esrandroid.model.content.detail.component;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;

public class Route {

        @SerializedName("origin")
    Position origin;
        @SerializedName("destination")
    Position destination;
        @SerializedName("routePoints")
    ArrayList<Position> routePoints;
        @SerializedName("viaPoints")
    ArrayList<Position> viaPoints;
        @SerializedName("polyline")
    PolyLine polyline;
        @SerializedName("distance")
    double distance;
        @SerializedName("duration")
    double duration;
        /**
         * Defaults to "DRIVING" when no value is set or deserialized.
         */
        @SerializedName("travelMode")
    String travelMode = "DRIVING";
        @SerializedName("path")
    ArrayList<Position> path;

    /**
     * Non-static inner class, so each PolyLine is tied to a Route instance; it keeps only the
     * encoded string, not the LatLng list.
     */
    public class PolyLine {

        @SerializedName("points")
        String points;

        public PolyLine(ArrayList<LatLng> path) {
            this.points = PolyUtil.encode(path);
        }
    }

    public void setDestination(Position destination) {
        this.destination = destination;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setOrigin(Position origin) {
        this.origin = origin;
    }

    public void setPath(ArrayList<Position> path) {
        this.path = path;
    }

    /**
     * Encodes the list at call time, so later edits to that list do not change the stored
     * polyline.
     */
    public void setPolyline(ArrayList<LatLng> path) {
        this.polyline = new PolyLine(path);
    }

    public void setRoutePoints(ArrayList<Position> routePoints) {
        this.routePoints = routePoints;
    }
}
