package com.seltezo.prinevel

import com.seltezo.prinevel.galdelia.MotionModeEvent

/**
 * Told by RideRecorder (and the older RecorderService) when the ride's status, totals or end
 * change. The screens of older versions implement different sets of these methods, so each has a
 * body: the three that the recorder calls hand on to the older names of the same event.
 */
interface RecordingListener {

    fun onStatusChanged(status: RecordingMode) {
        onRecordingModeChanged(status)
        onPausedChanged(status == RecordingMode.Paused)
        onPauseChanged(status == RecordingMode.Paused)
        onStatusChanged(status == RecordingMode.Paused, status == RecordingMode.Recording)
    }

    /** Distance in metres, duration in seconds, speed in metres a second. */
    fun onRideDataChanged(distance: Double, duration: Double, speed: Double, motionMode: MotionModeEvent) {
        onRideProgress(speed, distance / 1000, 0.0, motionMode)
    }

    fun onRideFinished(saved: Boolean) {
        onRideEnded(saved)
    }

    fun onRecordingModeChanged(recordingMode: RecordingMode) {}

    fun onPausedChanged(isPaused: Boolean) {}

    fun onPauseChanged(arePaused: Boolean) {}

    fun onStatusChanged(arePaused: Boolean, areRecording: Boolean) {}

    fun onSensorPauseChanged(isAccelerometerPaused: Boolean, isGpsPaused: Boolean) {}

    fun onRideProgress(currentSpeedMPS: Double, odometerKMeters: Double, metersToDestination: Double, currentMotorMode: MotionModeEvent) {}

    fun updateCoordinates(lat: Double, lon: Double, speed: Double, motionMode: MotionModeEvent) {}

    fun onRideEnded(saved: Boolean) {}
}
