/*
 * Immutable latitude and longitude pair that Gson serializes under the keys given by
 * SerializedName. The values are stored as passed, with no range check.
 */
package com.seltezo.esrandroid.model.content.detail.component;

import com.google.gson.annotations.SerializedName;

/**
 * Where a post was made, sent with it as "position".
 */
public class GeoPosition {
    @SerializedName("latitude")
    private final double latitude;
    @SerializedName("longitude")
    private final double longitude;

    public GeoPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
