/*
 * Returns the TaskV2 of distance or visit fulfillments; other types throw AssertionError.
 */
package com.seltezo.esrandroid.model.gaming

val TaskFulfillment.task_nonGeneric: TaskV2
get() {
    return when(this) {
        is DistanceTaskFulfillment -> task
        is VisitTaskFulfillment -> task
        else -> throw AssertionError("Not a valid task: ${this.taskId}")
    }
}
