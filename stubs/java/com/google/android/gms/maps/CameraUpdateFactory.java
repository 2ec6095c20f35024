// Stand-in for the Maps SDK's camera update factory (com.google.android.gms:play-services-maps),
// which needs the Play services renderer and throws "not initialized" under Robolectric. See
// SupportMapFragment. Only the members this project calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Makes the camera updates that GoogleMap.moveCamera and animateCamera apply. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, null, Float.NaN, null, 0, 0, 0);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(null, target, Float.NaN, null, 0, 0, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(null, target, zoom, null, 0, 0, 0);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, null, zoom, null, 0, 0, 0);
    }

    /** Fits the bounds into the map's view, less [padding] pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, null, Float.NaN, bounds, 0, 0, padding);
    }

    /** Fits the bounds into a box of [width] x [height] pixels, less [padding] on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(null, null, Float.NaN, bounds, width, height, padding);
    }
}
