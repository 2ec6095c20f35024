/*
 * Tracks progress on a FrequencyTask for the TaskProgress base: the threshold follows
 * isInProgress, and completability follows isFulfillable, which is always false. Only taskId
 * survives serialization, so the task getter reloads the task object from the gaming service on
 * first access.
 */
package com.seltezo.esrandroid.model.gaming

import app.challenge.RideUpdatePoint
import app.context.AppRegistry
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable @SerialName("frequency_task_progress")
class FrequencyTaskProgress : TaskProgress {

    // Resolved lazily from the gaming service after deserialization
    @Transient
    private var cachedTask: FrequencyTask? = null

    var numCompletedPeriods: Int = 0
        private set
    private var isInProgress: Boolean = false
    val isProgressable: Boolean = true
    private val isFulfillable: Boolean = false

    /**
     * Caching the task here means the getter needs no service lookup for objects built directly.
     */
    constructor(task: FrequencyTask) : super() {
        this.cachedTask = task
        taskId = task.id
    }

    override fun isThresholdReached(): Boolean = isInProgress

    override val isCompletable: Boolean get() { return isFulfillable }

    fun acceptsRideUpdate(rideUpdatePoint: RideUpdatePoint, ride : String) : Boolean {
        return false
    }

    /**
     * Returns the cached task, or finds it by taskId and caches it; the cast throws if that task
     * is not a FrequencyTask.
     */
    public val task: FrequencyTask get() {
        return cachedTask ?: (AppRegistry.instance.gamingService.findTask(taskId) as FrequencyTask).also {
            cachedTask = it
        }
    }
}
