/*
 * Records that a visit task was fulfilled and the coordinate it was verified from. The task is
 * resolved lazily from the gaming service by taskId on first access, then cached.
 */
package com.seltezo.esrandroid.model.gaming

import app.context.AppRegistry
import com.seltezo.esrandroid.utility.LatLngSerializer
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("visit_task_fulfillment")
class VisitTaskFulfillment : TaskFulfillment {

    @Transient
    private var cachedTask: VisitTask? = null

    @SerialName("verifiedAt")
    @Serializable(with = LatLngSerializer::class)
    var verifiedFrom: LatLng

    /**
     * After deserialization cachedTask is null, so the first read looks up taskId. A missing
     * result throws AssertionError rather than returning null.
     */
    var task: VisitTask
        get() {
            var task = cachedTask
            if(task == null) {
                task = AppRegistry.instance.gamingService.findTask(taskId) as VisitTask?
                    ?: throw AssertionError("Corrupt game data. Could not find task with ID $taskId")
                cachedTask = task
            }
            return task
        }
        set(value) { cachedTask = value }

    constructor(task: VisitTask, verifiedFrom: LatLng, rideIDs: Set<String>, fulfilledAt: Date) : super(rideIDs, fulfilledAt) {
        this.task = task
        // The getter falls back to taskId, so it must match the cached task.
        taskId = task.id
        this.verifiedFrom = verifiedFrom
    }
}
