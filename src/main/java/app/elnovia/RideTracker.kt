/*
 * Declares the analytics calls for ride status, ride deletion, incident and error events, plus a
 * generic trackEvent that takes a LogEvent with optional JSON properties.
 */
package app.elnovia

import app.contact.RecordingState
import app.teldalia.model.AbortReason
import org.json.JSONException
import org.json.JSONObject

interface RideTracker {
    fun trackRideStatus(rideStatus: RecordingState)
    /**
     * This is the only method here declared to throw JSONException.
     */
    @Throws(JSONException::class)
    fun trackDiscardRide(deletedRideGuid: String)
    fun getFreeSpaceKey(): String
    fun trackModeIncident(mode: AbortReason, speed: Double, incidentGuid: String)
    fun trackTeldaLiaVerified(speed: Double, incidentGuid: String)
    fun trackTeldaLiaEscalated(speed: Double, incidentGuid: String)
    fun trackDeleteSavedRide(deletedRideGuid: String)
    fun trackTeldaLiaDetected(speed: Double, accelerationRms: Double, rotationRms: Double)
    fun trackError(event: LogEvent, exception: Exception, properties: JSONObject?)
    fun mapToJson(initialMap: Map<String, Any>): JSONObject
    fun trackEvent(event: LogEvent, properties: JSONObject?)
}
