/*
 * Serializable base for a finished task record: the task id, the rides that contributed and when
 * the task was fulfilled. Subclasses are built from completed task progress.
 */
package com.seltezo.esrandroid.model.gaming

import app.challenge.asTaskV2
import app.future.DateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Date

@Serializable
sealed class TaskFulfillment {
    @SerialName("DAL_taskID")
    lateinit var taskId: String

    /* Rides that contributed to completing this task */
    var rideIDs: Set<String>

    @Serializable(with = DateSerializer::class)
    var fulfilledAt: Date

    /**
     * Subclasses must pass both rides and time. taskId is lateinit, so reading it before it is set
     * throws.
     */
    protected constructor(rideIDs: Set<String>, fulfilledAt: Date) {
        this.rideIDs = rideIDs
        this.fulfilledAt = fulfilledAt
    }

    /**
     * Uses the id of whatever asTaskV2 yields for this record.
     */
    val typeName: String
        get() = asTaskV2.id
}
