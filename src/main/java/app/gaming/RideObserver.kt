/*
 * Callbacks for recording state changes, location updates carrying distance and duration, and the
 * end of a ride.
 */
package app.gaming

import android.location.Location
import app.contact.RecordingState

interface RideObserver {
    fun onRecordingModeChanged(recordingMode: RecordingState)
    fun onLocationUpdated(location: Location, distance: Double, duration: Double)
    fun onRideSaved(saved: Boolean)
}
