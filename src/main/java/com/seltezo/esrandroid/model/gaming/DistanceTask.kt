/*
 * A serializable task, tagged "distance_task", that adds the distance to cover to the base task's
 * ID.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("distance_task")
class DistanceTask : TaskV2 {
    val distance: Double

    constructor(taskId: String, distance: Double) : super(taskId) {
        this.distance = distance
    }
}
