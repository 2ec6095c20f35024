package com.seltezo.esrandroid.model.content.detail.component;

import com.google.android.gms.maps.model.LatLng;

/**
 * Map camera state. The center is stored as a GeoPoint built from a LatLng.
 */
public class MapViewport {

    @A4.c_2("center")
    GeoPoint center;

    @A4.c_2("zoom")
    int zoom;

    @A4.c_2("bounds")
    Bounds bounds;

    /**
     * aCenter must not be null. Only its latitude and longitude are kept.
     */
    public void setCenter(LatLng aCenter) {
        this.center = new GeoPoint(aCenter.latitude, aCenter.longitude);
    }

    public void setZoom(int aZoomLevel) { this.zoom = aZoomLevel; }

    public class Bounds {

        @A4.c_2("ca")
        public CornerA ca;

        @A4.c_2("ea")
        public CornerB ea;

        public class CornerA {

        }

        public class CornerB {

        }
    }


}
