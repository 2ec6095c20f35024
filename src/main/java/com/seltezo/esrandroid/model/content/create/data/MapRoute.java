/*
 * Mutable pair of a map viewport and a route, set through setters and carried under the JSON keys
 * map and route.
 */
package com.seltezo.esrandroid.model.content.create.data;

import com.google.gson.annotations.SerializedName;

import com.seltezo.esrandroid.model.content.detail.component.MapViewport;
import com.seltezo.esrandroid.model.content.detail.component.Route2;

public class MapRoute {

    @SerializedName("map")
    private MapViewport map;

    @SerializedName("route")
    private Route2 route;

    public MapViewport getMap() {
        return map;
    }

    public Route2 getRoute() {
        return route;
    }

    /**
     * Stores the reference as given, with no copy.
     */
    public void setMap(MapViewport map) { this.map = map; }

    public void setRoute(Route2 route) { this.route = route; }

}
