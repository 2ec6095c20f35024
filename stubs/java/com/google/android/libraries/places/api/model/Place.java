// Stand-in for the Places SDK (old com.google.android.libraries.places.api), which is not served
// here in a usable version: only the members this project calls, written from its callers.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public abstract class Place {

    /** The place data a FetchPlaceRequest asks for. */
    public enum Field {
        ID,
        NAME,
        ADDRESS,
        LAT_LNG
    }

    /** Null when the request did not ask for Field.LAT_LNG. */
    public abstract LatLng getLatLng();
}
