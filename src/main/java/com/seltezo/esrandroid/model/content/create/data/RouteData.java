/*
 * Route data pairing a Route with a Map, both from the detail component package, under the JSON
 * keys route and map; this Map is that imported class, not java.util.Map.
 */
package com.seltezo.esrandroid.model.content.create.data;

import com.seltezo.esrandroid.model.content.detail.component.Map;
import com.seltezo.esrandroid.model.content.detail.component.Route;
import com.google.gson.annotations.SerializedName;

public class RouteData implements DataInterface {

        @SerializedName("route")
    private Route route;
        @SerializedName("map")
    private Map map;

    public Map getMap() {
        return map;
    }

    public Route getRoute() {
        return route;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    public void setRoute(Route route) {
        this.route = route;
    }
}
