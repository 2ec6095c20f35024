/*
 * Contract for recording one ride. Samples of distance, duration, location, lean and motion
 * activity feed in through recordSample, and callers read back a summary or view model. A ride
 * also has calls to create it, save a report under a title, set its recording state and finish it.
 */
package com.seltezo.prinevel.dataprovider

import android.location.Location
import app.contact.RecordingState
import app.contact.RideData
import app.contact.RideDataSummary
import app.report.SaveRideReport
import com.seltezo.prinevel.motion.ActivityType

interface RideRecorder {

    fun recordSample(
        distance: Double,
        duration: Double,
        location: Location,
        lean: Double,
        motionActivity: ActivityType
    )

    fun createRide(): String

    fun getSummary(): RideDataSummary?

    fun saveReport(title: String, report: SaveRideReport)

    fun finishRide()

    /**
     * Unless an implementation overrides it, the ride guid is whatever getTitle returns, null
     * included.
     */
    fun getRideGuid2(): String? = getTitle()

    fun setRideStatus(rideStatus: RecordingState)

    fun getViewModel(): RideData?

    fun getTitle(): String?
}
