/*
 * Serializable under the name task_status, listing three states a task can be in.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("task_status")
enum class TaskStatus {
    Eligible,

    Completed,

    LockedOut
}
