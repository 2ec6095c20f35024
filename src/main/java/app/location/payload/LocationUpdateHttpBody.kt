/*
 * Carries one location report as a body that Gson can serialize. Each private field is written
 * under its @SerializedName key, and heading is an Int here. toString prints every field.
 */
package app.location.payload

import com.google.gson.annotations.SerializedName

data class LocationUpdateHttpBody(
    @SerializedName("state")
    private val state: Int,
    @SerializedName("lat")
    private val lat: Double,
    @SerializedName("lng")
    private val lng: Double,
    @SerializedName("speed")
    private val speed: Int,
    @SerializedName("heading")
    private val heading: Int,
    @SerializedName("privacyFlag")
    private val privacyFlag: Int,
    @SerializedName("geohash")
    private val geohash: String
) {
    override fun toString(): String {
        return "LocationUpdateHTTPBody(state=$state, lat=$lat, lng=$lng, speed=$speed, heading=$heading, privacyFlag=$privacyFlag, geohash=$geohash)"
    }
}
