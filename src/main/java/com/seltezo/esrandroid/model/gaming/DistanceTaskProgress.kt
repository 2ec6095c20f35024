/*
 * Tracks how far a distance task has progressed by adding up distance and duration from ride
 * update points. The distance is capped at the task's target. The task is resolved by ID and
 * cached the same way as in the fulfillment. Each point adds only the change since the last point
 * of the same ride. A ride ID that is new starts counting from zero.
 */
package com.seltezo.esrandroid.model.gaming

import app.challenge.RideUpdatePoint
import app.context.AppRegistry
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("distance_task_progress")
class DistanceTaskProgress : TaskProgress {

    constructor(
        task: DistanceTask,
        currentDistance: Double = 0.0,
        currentDuration: Double = 0.0
    ) : super() {
        // Assigned before the updates because updateDistance reads task; this avoids a registry
        // lookup here.
        cachedTask = task
        taskId = task.taskId
        updateDistance(currentDistance)
        updateDuration(currentDuration)
    }

    /**
     * Exact equality works because updateDistance clamps currentDistance to task.distance.
     */
    override val isCompletable: Boolean
        get() = this.currentDistance == task.distance

    /**
     * True only while progress lies strictly between zero and the target. It is false before any
     * distance is added and once the cap is hit.
     */
    override fun isThresholdReached(): Boolean
        = 0.0 < this.currentDistance && this.currentDistance < task.distance

    @Transient
    private var cachedTask: DistanceTask? = null

    val task: DistanceTask
        get() {
            var resolved = cachedTask
            if (resolved == null) {
                resolved = AppRegistry.gamingService.findTask(
                    taskId
                ) as DistanceTask?
                    ?: throw AssertionError("Corrupt game data. Could not find task with ID $taskId")
                cachedTask = resolved
            }
            return resolved
        }
    private var previousDistance = 0.0
    var currentDistance = 0.0
        private set
    private var previousDuration = 0.0
    private var currentDuration = 0.0
    val isProgressable: Boolean = true

    /**
     * Non-positive values are ignored; larger ones are clamped, e.g. target 5.0 and 5.3 gives 5.0.
     */
    fun updateDistance(distance: Double) {
        if (distance > 0) {
            currentDistance = if (task.distance < distance) task.distance else distance
        }
    }

    /**
     * Duration only grows; a smaller value is dropped.
     */
    fun updateDuration(duration: Double) {
        if (duration > currentDuration) {
            currentDuration = duration
        }
    }

    // Returns whether both distance and duration differ from the previously seen point.
    fun updateFromRidePoint(ridePoint: RideUpdatePoint, rideIdentifier: String): Boolean {
        val updatedDistance = ridePoint.distance
        val updatedDuration = ridePoint.duration

        // Compared against the previous point before any reset, so a new ride is still measured
        // against the last ride's values.
        var newRideData = updatedDistance != previousDistance && updatedDuration != previousDuration

        // For a ride not yet recorded, the whole reading counts as new progress.
        if (rideIDs.contains(rideIdentifier).not()) {
            previousDistance = 0.0
            previousDuration = 0.0
        }

        // E.g. previous 1.2 and point 1.5 add 0.3 to currentDistance.
        val distanceDifference = updatedDistance - previousDistance
        val durationDifference = updatedDuration - previousDuration

        previousDistance = updatedDistance
        previousDuration = updatedDuration

        updateDistance(currentDistance + distanceDifference)
        updateDuration(currentDuration + durationDifference)
        addRide(rideIdentifier)

        return newRideData
    }
}
