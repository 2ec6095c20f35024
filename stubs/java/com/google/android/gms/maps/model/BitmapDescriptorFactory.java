// Stand-in for the Maps SDK's icon factory (com.google.android.gms:play-services-maps), which
// needs the Play services renderer and throws "not initialized" under Robolectric: each
// BitmapDescriptor (the real class) wraps the bitmap or the resource id it was made from. See
// com.google.android.gms.maps.SupportMapFragment. Only the members this project and
// android-maps-utils call.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import com.google.android.gms.dynamic.ObjectWrapper;

/** Makes marker icons. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(ObjectWrapper.wrap(image));
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(ObjectWrapper.wrap(resourceId));
    }
}
