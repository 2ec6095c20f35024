// Stand-in for the Maps SDK's camera update (com.google.android.gms:play-services-maps), which
// the Play services renderer carries out and which cannot be made without it under Robolectric:
// here it holds what CameraUpdateFactory was given, and GoogleMap applies it. See
// SupportMapFragment.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A change of the camera: a whole position, a target and/or zoom, or bounds to show. */
public final class CameraUpdate {
    final CameraPosition position;
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int width, height, padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
