/*
 * Route draft whose nested Data block, under the JSON key data, holds a route and its map. The
 * draft also carries a route name and a ride id. setRouteData copies route and map into the
 * existing block instead of replacing it, and Data.isComplete reports whether both are present.
 */
package com.seltezo.esrandroid.model.content.create;

import com.seltezo.esrandroid.model.content.create.data.DataInterface;
import com.seltezo.esrandroid.model.content.create.data.RouteData;
import com.seltezo.esrandroid.model.content.detail.component.Map;
import com.seltezo.esrandroid.model.content.detail.component.Route;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class RouteCreate extends CreateContent {
    @SerializedName("CTYPE")
    public transient static final String routeCtype = "Route";
    /**
     * Has no SerializedName, so Gson writes it under the field name routeName.
     */
    protected String routeName;
    @SerializedName("data")
    protected Data routeData;
    @SerializedName("rideGuid")
    protected int rideGuid;

    public RouteCreate() {
        super();
        this.ctype = "Route";
        routeData = new Data();
    }

    public String getRouteDetail() {
        return routeData == null? null : routeData.toJson();
    }

    public String getRouteName() {
        return routeName;
    }

    public int getRideGuid() {
        return rideGuid;
    }

    /**
     * Copies into the block created by the constructors; the RouteData argument itself is not
     * kept.
     */
    public void setRouteData(RouteData routeData) {
        this.routeData.setRoute(routeData.getRoute());
        this.routeData.setMap(routeData.getMap());
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, RouteCreate.class);
    }

    @Override
    public String getCtype() {
        return "Route";
    }

    public Data getRouteData() {
        return routeData;
    }

    public RouteCreate(String routeName, int rideGuid) {
        super();
        this.ctype = "Route";
        this.routeData = new Data();
        this.routeName = routeName;
        this.rideGuid = rideGuid;
    }

    /**
     * Restores a saved draft. routeName and rideGuid are not taken from the parsed copy, so they
     * keep their defaults of null and 0.
     */
    public RouteCreate(String json) {
        RouteCreate temp = createGson().fromJson(json, RouteCreate.class);
        copyFrom(temp);
        routeData = new Data(temp.getRouteDetail());
    }

    public class Data implements DataInterface {
        @SerializedName("route")
        private Route route;
        @SerializedName("map")
        private Map map;

        public Data() {
        }

        public Map getMap() {
            return map;
        }

        public Route getRoute() {
            return route;
        }

        public boolean isComplete() {
            return route != null && map != null;
        }

        public void setMap(Map map) {
            this.map = map;
        }

        public void setRoute(Route route) {
            this.route = route;
        }

        /**
         * Parses the JSON into a temporary Data, then copies route and map into this instance. The
         * block the outer draft holds therefore stays the same object.
         */
        public void fromJson(String json) {
            Data temp = new Gson().fromJson(json, Data.class);
            route = temp.getRoute();
            map = temp.getMap();
        }

        public String toJson() {
            return new Gson().toJson(this, Data.class);
        }

        public Data(String json) {
            fromJson(json);
        }
    }
}
