/*
 * Callbacks that a RideEmitter's listeners receive for recording mode, riding state, and location
 * updates with speed and elevation.
 */
package com.seltezo.esrandroid.service.gaming

import android.location.Location
import com.seltezo.prinevel.RecordingMode

interface RideEmitterDelegate {
    fun onRecordUpdate(recordingMode: RecordingMode)
    fun onRideStateChanged(riding: Boolean)
    fun onLocationChanged(location: Location, speed: Double, elevation: Double)
}
