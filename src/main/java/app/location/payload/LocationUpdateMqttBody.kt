/*
 * Builds a nested location message for MQTT and turns it into JSON. The outer body holds a type,
 * an env, an AuthToken and a LocationUpdateData, which in turn holds a GeoPoint. toJson therefore
 * writes auth, data and data.location as nested JSON objects.
 */
package app.location.payload

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class LocationUpdateMqttBody(
    @SerializedName("type")
    private val type: String,
    @SerializedName("env")
    private val env: String,
    @SerializedName("auth")
    private val auth: AuthToken,
    @SerializedName("data")
    private val data: LocationUpdateData
) {


    /**
     * Unlike the HTTP body, heading is a String here, so it is serialized as a JSON string and not
     * as a number.
     */
    data class LocationUpdateData(
        @SerializedName("geohash")
        private val geohash: String,
        @SerializedName("heading")
        private val heading: String,
        @SerializedName("state")
        private val state: Int,
        @SerializedName("speed")
        private val speed: Int,
        @SerializedName("privacyFlag")
        private val privacyFlag: Int,
        @SerializedName("location")
        private val location: GeoPoint
    ) {
        override fun toString(): String {
            return "Data(geohash=$geohash, heading=$heading, state=$state, speed=$speed, privacyFlag=$privacyFlag, location=$location)"
        }
    }

    /**
     * Gson reads the private fields by reflection, so all of them are written even though none has
     * a getter. A new Gson is built on each call.
     */
    fun toJson(): String {
        return Gson().toJson(this, LocationUpdateMqttBody::class.java)
    }

    override fun toString(): String {
        return "LocationUpdateMQTTBody(type=$type, env=$env, auth=$auth, data=$data)"
    }

    data class AuthToken(
        @SerializedName("token")
        private val token: String,
        @SerializedName("uid")
        private val uid: Int
    ) {
        override fun toString(): String {
            return "Auth(token=$token, uid=$uid)"
        }
    }

    data class GeoPoint(
        @SerializedName("lat")
        private val lat: Double,
        @SerializedName("lng")
        private val lng: Double
    ) {
        override fun toString(): String {
            return "Location(lat=$lat, lng=$lng)"
        }
    }

}
