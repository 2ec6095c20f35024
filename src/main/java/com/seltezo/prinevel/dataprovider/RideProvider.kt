package com.seltezo.prinevel.dataprovider

import android.location.Location
import app.report.SaveRideReport
import com.google.android.gms.maps.model.LatLng
import com.seltezo.prinevel.RecordingMode
import com.seltezo.prinevel.motion.ActivityType
import javax.inject.Inject

/**
 * The ride of the older recording service (RecorderService): it keeps the ride's id, status and
 * totals, and hands each point, the status, the report and the end of the ride on to the current
 * ride store.
 */
class RideProvider @Inject constructor(private val store: RideRecorder) {

    private var rideId: String? = null
    private var status = RecordingMode.Stopped
    private var distance = 0.0
    private var duration = 0.0

    fun rideId() = rideId

    fun status() = status

    /** Metres. */
    fun distance() = distance

    /** Seconds. */
    fun duration() = duration

    fun updateDistance(distance: Double) {
        this.distance = distance
    }

    fun updateDuration(duration: Double) {
        this.duration = duration
    }

    fun createRide() {
        rideId = store.createRide()
        distance = 0.0
        duration = 0.0
    }

    fun changeStatus(newStatus: RecordingMode) {
        status = newStatus
        store.setRideStatus(newStatus)
    }

    /** Records a point with the current totals; nothing before the first fix. */
    fun addRidePoint(location: Location?, lean: Double, motion: ActivityType) {
        if (location == null) return
        store.recordSample(distance, duration, location, lean, motion)
    }

    fun save(rideName: String, report: SaveRideReport) {
        store.saveReport(rideName, report)
        rideId = null
    }

    fun discard() {
        store.finishRide()
        rideId = null
    }

    fun routePoints(): List<LatLng> = store.getViewModel()?.ridePoints?.map { it.position }.orEmpty()

    fun hasData() = store.getViewModel() != null
}
