// Stand-in for Google Play services' fused location (com.google.android.gms:play-services-location),
// whose client needs Play services on the device and fails under Robolectric: the real library
// stays on the class path for its other classes, and this one replaces the entry point the project
// calls. Only the members this project calls, written from its callers.
package com.google.android.gms.location;

import android.content.Context;

/** Hands out fused location clients. */
public class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context.getApplicationContext());
    }
}
