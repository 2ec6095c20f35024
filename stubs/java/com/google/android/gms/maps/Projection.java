// Stand-in for the Maps SDK's projection (com.google.android.gms:play-services-maps), which asks
// the Play services renderer: here a plain linear mapping between the map view's pixels and
// degrees at the camera's zoom (256 pixels span 360 degrees at zoom 0), centred on the camera's
// target. See SupportMapFragment.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/** Screen points and map coordinates of a view of [width] x [height] pixels, for one camera. */
public final class Projection {
    private final LatLng target;
    private final double degreesPerPixel;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.target = camera.target;
        this.degreesPerPixel = degreesPerPixel(camera.zoom);
        this.width = width;
        this.height = height;
    }

    static double degreesPerPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(width / 2.0 + (location.longitude - target.longitude) / degreesPerPixel),
                (int) Math.round(height / 2.0 - (location.latitude - target.latitude) / degreesPerPixel));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude - (point.y - height / 2.0) * degreesPerPixel,
                target.longitude + (point.x - width / 2.0) * degreesPerPixel);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
