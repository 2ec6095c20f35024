/*
 * Serialized under the keys center, zoom and bounds, with setters only for center and zoom.
 */
package com.seltezo.esrandroid.model.content.detail.component;

import com.google.gson.annotations.SerializedName;

import com.google.android.gms.maps.model.LatLng;

/**
 * Map camera state. The center is stored as a GeoPosition built from a LatLng.
 */
public class MapViewport {

    @SerializedName("center")
    GeoPosition center;

    /**
     * An int, so it stays 0 until setZoom is called.
     */
    @SerializedName("zoom")
    int zoom;

    @SerializedName("bounds")
    Bounds bounds;

    public void setCenter(LatLng aCenter) {
        this.center = new GeoPosition(aCenter.latitude, aCenter.longitude);
    }

    public void setZoom(int aZoomLevel) { this.zoom = aZoomLevel; }

    /**
     * Inner, non-static class whose two corner classes declare no fields, so present corners
     * serialize as empty objects.
     */
    public class Bounds {

        @SerializedName("ca")
        public CornerA ca;

        @SerializedName("ea")
        public CornerB ea;

        public class CornerA {

        }

        public class CornerB {

        }
    }


}
