/*
 * Route post model: it holds the shared content fields plus a RouteData payload of map viewport
 * and route, a ride guid and a route name. It can be composed empty, started from a name and guid,
 * or rebuilt from JSON text; setRouteData fills the payload from a MapRoute.
 */
package com.seltezo.esrandroid.model.content.create;

import com.seltezo.esrandroid.model.content.create.data.MapRoute;
import com.seltezo.esrandroid.model.content.detail.component.MapViewport;
import com.seltezo.esrandroid.model.content.detail.component.Route2;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class RouteContent extends Content {
    @SerializedName("CTYPE")
    public final static transient String ctype = "Route";

    @SerializedName("data")
    protected RouteData data;

    @SerializedName("rideGuid")
    protected int rideGuid;

    /**
     * Without an annotation, Gson still writes this field under its own name, routeName, since it
     * is not transient.
     */
    protected String routeName;

    public RouteContent() {
        super();
        contentType = ctype;
        data = new RouteData();
    }

    public String getDataName() {
        return data == null ? null : data.toJson();
    }

    public String getRouteName() {
        return routeName;
    }

    public int getRideGuid() {
        return rideGuid;
    }

    @Override
    public String getContentType() {
        return ctype;
    }

    /**
     * Both parts come from the MapRoute; every constructor creates data, so it is non-null here.
     */
    public void setRouteData(MapRoute mapRoute) {
        data.setRoute(mapRoute.getRoute());
        data.setMap(mapRoute.getMap());
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, RouteContent.class);
    }

    public RouteData getData() {
        return data;
    }

    /**
     * The payload starts empty until setRouteData fills it.
     */
    public RouteContent(String name, int guid) {
        super();
        contentType = ctype;
        data = new RouteData();
        routeName = name;
        rideGuid = guid;
    }

    public RouteContent(String jsonAsString) {
        super();
        RouteContent content =
                createGson().fromJson(jsonAsString, RouteContent.class);
        copyFrom(content);
        data = new RouteData(content.getDataName());
    }

    /**
     * Inner payload class, serialized on its own as the data value; hasMapAndRoute reports whether
     * both parts are set.
     */
    public class RouteData {
        @SerializedName("map")
        private MapViewport map;

        @SerializedName("route")
        private Route2 route;

        public RouteData() {
        }

        public MapViewport getMap() {
            return map;
        }

        public Route2 getRoute() {
            return route;
        }

        public boolean hasMapAndRoute() {
            return route != null && map != null;
        }

        public void setMap(MapViewport map) {
            this.map = map;
        }

        public void setRoute(Route2 route) {
            this.route = route;
        }

        /**
         * Parses into a temporary instance and copies its two parts, so this object is kept while
         * its fields are replaced.
         */
        public void parseJson(String json) {
            RouteData data = new Gson().fromJson(json, RouteData.class);
            route = data.getRoute();
            map = data.getMap();
        }

        public String toJson() {
            return new Gson().toJson(this, RouteData.class);
        }

        public RouteData(String jsonAsString) {
            parseJson(jsonAsString);
        }
    }
}
