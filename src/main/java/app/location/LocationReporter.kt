/*
 * Publishes the device's latest location either over HTTP through ApiClient or over MQTT through
 * MqttManager. onLocationUpdate stores bearing, speed, position and ride status, then picks a
 * channel. Each payload getter builds its body from that stored state, so the state must be set
 * before publishing. A connection listener is registered at construction and removed only by
 * disconnect.
 */
package app.location

import android.location.Location
import app.api.ApiClient
import app.auth2.UserSession
import app.context.AppRegistry
import app.contact.RecordingState
import app.location.payload.LocationUpdateHttpBody
import app.location.payload.LocationUpdateMqttBody
import app.mqtt.MqttManager
import app.util.toGeohash
import app.util.toLatLng
import com.seltezo.esrandroid.data.response.SimpleResponse
import com.google.android.gms.maps.model.LatLng
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LocationReporter {

    private class ReporterConnectionListener : MqttManager.ConnectionListener {

        override fun onConnectedEvent() {
        }

        override fun onDisconnectedEvent() {
        }
    }
    private class PublishCallback : Callback<SimpleResponse> {
        override fun onResponse(call: Call<SimpleResponse>, response: Response<SimpleResponse>) {

        }

        override fun onFailure(call: Call<SimpleResponse>, t: Throwable) {
            StringBuilder().append("publishThroughHTTP failure -> ").append(t)
        }

    }

    private val tag = LocationReporter::class.java.simpleName

    private var lastLatLng: LatLng? = null
    private var bearing = 0.0f
    private var speed = 0.0f
    /**
     * Geohash length in characters, used by both payloads.
     */
    private val precision = 7;

    private val httpPublisher: app.api.ApiClient

    private var rideStatus: RecordingState

    private val realtimeClient = MqttManager
    private val connectionListener = ReporterConnectionListener()

    /**
     * "qa" when AppRegistry reports the endpoint active, otherwise "live"; only the MQTT body
     * carries it.
     */
    private val environment: String
        get() = if (AppRegistry.isEndpointActive()) "qa" else "live"

    /**
     * Null until a first location arrives. Speed is truncated toward zero, so 4.9 becomes 4. The
     * fifth argument is always 0.
     */
    private val httpPayload: LocationUpdateHttpBody?
        get() {
            val loc: LatLng? = lastLatLng
            if (loc == null) return null

            val checkIn = rideStatus.toCheckInCode()

            val spd = speed.toInt()

            val platformId = AppRegistry.userSettings.getShareVisibility().apiValue
            val geohash = loc.toGeohash(precision)

            return LocationUpdateHttpBody(checkIn, loc.latitude, loc.longitude, spd,
                0, platformId, geohash)
        }

    /**
     * Builds the MQTT JSON, or null with no location yet. Bearing is sent as its string form, so
     * 90.0 becomes "90.0". The auth part pairs the session token with the user id.
     */
    private val socketPayload: String?
        get() {
            val geohash = lastLatLng?.toGeohash(precision) ?: return null
            val session = UserSession

            val auth = LocationUpdateMqttBody.AuthToken(session.getAuthenticatedToken(), session.getUid())

            val data = LocationUpdateMqttBody.LocationUpdateData(geohash,
                bearing.toString(),
                rideStatus.toCheckInCode(),
                speed.toInt(),
                AppRegistry.userSettings.getShareVisibility().apiValue,
                LocationUpdateMqttBody.GeoPoint(lastLatLng!!.latitude, lastLatLng!!.longitude))
            val mqttBody = LocationUpdateMqttBody("user.location.checkin", environment, auth, data)

            return mqttBody.toJson()
        }

    /**
     * True only when MQTT is enabled and the client reports a live connection.
     */
    private val isConnected: Boolean
        get() = MqttManager.isMqttEnabled() && realtimeClient.isConnected()

    private fun publishOverHttp() {
        httpPayload?.let {
            httpPublisher.postRequest(it, PublishCallback())
        }
    }

    /**
     * At-least-once QoS means the broker may deliver the same update more than once.
     */
    private fun publishOverSocket() {
        socketPayload?.let { payload ->
            realtimeClient.publish("esr/amalfi/location", payload, MqttManager.QosLevel.AT_LEAST_ONCE)
        }
    }

    /**
     * Ride status is stored even for a null location, but nothing is published until a non-null
     * one arrives. forceHttp or a missing MQTT connection sends over HTTP; otherwise the update
     * goes over MQTT.
     */
    fun onLocationUpdate(newLocation: Location?, rideStatus: RecordingState, forceHttp: Boolean) {
        this.rideStatus = rideStatus

        if (newLocation != null) {
            bearing = newLocation.bearing
            speed = newLocation.speed
            lastLatLng = newLocation.toLatLng()

            if (forceHttp || !isConnected) {
                publishOverHttp()
            } else {
                publishOverSocket()
            }
        }
    }

    fun disconnect() {
        realtimeClient.removeConnectionListener(connectionListener)
    }

    init {
        StringBuilder().append("Helper is null ").append(realtimeClient == null)
            .append(" and connections = null ").append(false)
        // Pairs with the removal in disconnect.
        realtimeClient.addConnectionListener(connectionListener)
        this.httpPublisher = ApiClient()
        // Starts as Stopped so a payload has a status before the first update supplies one.
        this.rideStatus = RecordingState.Stopped
    }

}
