/*
 * Holds a player's progress on one VisitTask: decoded flags, the coordinate where the task was
 * fulfilled, and a task reference resolved from taskId. tryFulfillLocally completes the task when
 * the user is close enough, stores the coordinate, logs an analytics event and records the ride;
 * onRideUpdate records the ride and, for pass-by tasks only, tries that fulfillment with the ride
 * point.
 */
package com.seltezo.esrandroid.model.gaming

import app.analytics.AnalyticsEventName
import app.analytics.GamingAnalyticsEvent
import app.challenge.RideUpdatePoint
import app.context.AppRegistry
import com.seltezo.esrandroid.utility.LatLngSerializer
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import org.json.JSONObject

@Serializable
@SerialName("visit_task_progress")
class VisitTaskProgress : TaskProgress {

    // Not serialized; resolved lazily from the task id after decoding.
    @Transient private var cachedTask: VisitTask? = null

    constructor(task: VisitTask) : super() {
        this.cachedTask = task
        taskId = task.taskId
    }

    @SerialName("isInProgress")
    private var inProgress = false
    @SerialName("isProgressable")
    private var progressable = false

    @Serializable(with = LatLngSerializer::class)
    var fulfilledFrom : LatLng? = null
        private set

    override val isCompletable: Boolean get() = isCompleted

    override fun isThresholdReached(): Boolean {
        return inProgress
    }

    fun isProgressable(): Boolean {
        return progressable
    }

    fun tryFulfillLocally(userCoordinate: LatLng, rideID: String?) : Boolean {

        // Returning early keeps the first completion date and stops a second analytics event.
        if (isCompleted) return false

        val task = this.task
        if (!task.checkProximity(userCoordinate)) return false

        completion = TaskProgress.Completion.COMPLETED(Date())
        this.fulfilledFrom = userCoordinate

        val data = JSONObject()
        data.put("ride_id", rideID ?: "no_ride_found")
        data.put("task_id", typeName)
        // For example, latitude 52.5 and longitude 13.4 are logged as "52.5,13.4".
        data.put("latlng", "" + userCoordinate.latitude + "," + userCoordinate.longitude)

        GamingAnalyticsEvent().log(
            AnalyticsEventName.TASK_FULFILLED_LOCALLY, data
        )

        if (rideID != null) {
            addRide(rideID)
        }

        return true
    }

    val task: VisitTask get() {
        this.cachedTask?.let { return it }
        val task = AppRegistry.instance.gamingService
            .findTask(taskId) as VisitTask
        this.cachedTask = task
        return task
    }

    fun onRideUpdate(rideUpdatePoint: RideUpdatePoint, rideID: String) : Boolean {
        // The ride is recorded even for check-in tasks, and a successful pass-by adds the same id
        // again inside tryFulfillLocally.
        addRide(rideID)

        return when (task.verificationAction) {
            is VisitTask.VerificationAction.CHECKIN -> {
                false
            }
            is VisitTask.VerificationAction.PASS_BY -> {
                tryFulfillLocally(rideUpdatePoint.coordinate, rideID)
            }
        }
    }
}
