/*
 * Records that a distance task was fulfilled by a set of ride IDs at a given time. Only the task
 * ID needs to survive serialization: after decoding, the task object is looked up again by that ID
 * on first access and then cached.
 */
package com.seltezo.esrandroid.model.gaming

import app.context.AppRegistry
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.util.Date

@Serializable
@SerialName("distance_task_fulfillment")
class DistanceTaskFulfillment : TaskFulfillment {
    constructor(task: DistanceTask, rideIDs: Set<String>, fulfilledAt: Date) : super(rideIDs, fulfilledAt) {
        this.task = task
        taskId = task.taskId
    }

    /**
     * Not serialized, so it is null after decoding until the first read of task fills it.
     */
    @Transient
    private var cachedTask: DistanceTask? = null

    // Reads resolve the task from game data by ID unless a task was assigned.
    var task: DistanceTask
        get() {
            var resolved = cachedTask
            if (resolved == null) {
                // A null lookup result throws AssertionError; a task of another type fails the
                // cast.
                resolved = AppRegistry.gamingService.findTask(
                    taskId
                ) as DistanceTask?
                    ?: throw AssertionError("Corrupt game data. Could not find task with ID $taskId")
                cachedTask = resolved
            }
            return resolved
        }
        set(value) { cachedTask = value }
}
