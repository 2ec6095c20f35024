/*
 * Turns ride, incident and error happenings into analytics events. Each track method fills a
 * JSONObject, mostly tagged with the current ride guid from RidingDataViewModel, and hands it to
 * trackEvent. trackEvent copies the properties into a map and sends them to PrineVelManager under
 * the event's name, unless developer mode is on.
 */
package app.elnovia

import app.config.RiderPrefs
import app.contact.RecordingState
import app.contact.PrineVelManager
import app.teldalia.model.AbortReason
import app.teldalia.vm.RidingDataViewModel
import app.ride.Readiness
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

class RideTrackerImpl @Inject constructor(
    private val networkUtils: Readiness,
    private val settings: RiderPrefs,
    private val ridingDataViewModel: RidingDataViewModel
) : RideTracker {

    private fun getCurrentRideGuid(): String {
        // Falls back to the literal "no_ride_detected", so ride_guid is set even when no ride is
        // active.
        return ridingDataViewModel.currentRideGuid ?: "no_ride_detected"
    }

    override fun trackRideStatus(rideStatus: RecordingState) {
        val jsonObject = JSONObject().apply {
            put("ride_guid", getCurrentRideGuid())
            // Both the event name and this property come from the same RecordingState.
            put("recording_mode", rideStatus.getLogName())
        }
        trackEvent(rideStatus.getLogEvent(), jsonObject)
    }

    @Throws(JSONException::class)
    override fun trackDiscardRide(deletedRideGuid: String) {
        val jsonObject = JSONObject().apply {
            // Unlike trackDeleteSavedRide, this adds no ride_guid.
            put("deleted_ride", deletedRideGuid)
        }
        trackEvent(LogEvent.DiscardRide, jsonObject)
    }

    private val freeSpaceKey = "device_free_space"

    override fun getFreeSpaceKey(): String = freeSpaceKey

    override fun trackModeIncident(mode: AbortReason, speed: Double, incidentGuid: String) {
        val jsonObject = JSONObject().apply {
            put("ride_guid", getCurrentRideGuid())
            // put with a Double throws JSONException for a NaN or infinite speed.
            put("speed", speed)
            put("incident_guid", incidentGuid)
        }
        // The AbortReason chooses the LogEvent, so each mode logs these same properties under its
        // own event name.
        trackEvent(mode.analyticsEvent, jsonObject)
    }

    override fun trackTeldaLiaVerified(speed: Double, incidentGuid: String) {
        val jsonObject = JSONObject().apply {
            put("ride_guid", getCurrentRideGuid())
            put("speed", speed)
            put("incident_guid", incidentGuid)
        }
        trackEvent(LogEvent.TeldaLiaVerified, jsonObject)
    }

    override fun trackTeldaLiaEscalated(speed: Double, incidentGuid: String) {
        val jsonObject = JSONObject().apply {
            put("ride_guid", getCurrentRideGuid())
            put("speed", speed)
            put("incident_guid", incidentGuid)
        }
        trackEvent(LogEvent.TeldaLiaEscalated, jsonObject)
    }

    override fun trackDeleteSavedRide(deletedRideGuid: String) {
        val jsonObject = JSONObject().apply {
            put("ride_guid", getCurrentRideGuid())
            put("deleted_ride", deletedRideGuid)
        }
        trackEvent(LogEvent.DeleteSavedRide, jsonObject)
    }

    override fun trackTeldaLiaDetected(speed: Double, accelerationRms: Double, rotationRms: Double) {
        val jsonObject = JSONObject().apply {
            put("ride_guid", getCurrentRideGuid())
            put("speed", speed)
            // The rms values are stored under the shorter keys rotation and acceleration.
            put("rotation", rotationRms)
            put("acceleration", accelerationRms)
        }
        trackEvent(LogEvent.TeldaLiaDetected, jsonObject)
    }

    override fun trackError(event: LogEvent, exception: Exception, properties: JSONObject?) {
        // A caller's properties object is changed in place; only when it is null is a fresh one
        // used.
        val jsonObject = properties ?: JSONObject()
        // If localizedMessage is null, org.json's put removes errorMessage instead of storing it.
        jsonObject.put("errorMessage", exception.localizedMessage)
        trackEvent(event, jsonObject)
    }

    override fun mapToJson(initialMap: Map<String, Any>): JSONObject {
        val jsonObject = JSONObject()
        // This is the reverse of trackEvent's copy: each map entry becomes one top-level JSON
        // property.
        for ((key, value) in initialMap) {
            jsonObject.put(key, value)
        }
        return jsonObject
    }

    override fun trackEvent(event: LogEvent, properties: JSONObject?) {
        val initialMap = mutableMapOf<String, Any>()
        // Copies each top-level key into a plain map; nested values stay JSONObject or JSONArray.
        properties?.keys()?.forEach { key ->
            val value = properties[key]
            initialMap[key] = value
        }
        // In developer mode the event is dropped here, after the copy above.
        if (PrineVelManager.isDeveloperMode()) return
        PrineVelManager.logEvent2(event.eventName, initialMap)
    }
}
