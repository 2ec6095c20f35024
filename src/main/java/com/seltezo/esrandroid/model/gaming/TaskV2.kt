/*
 * Serializable base task with an id that defaults to empty and is also exposed as taskId.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.Serializable

@Serializable
abstract class TaskV2(
    val id: String = ""
) {
    val taskId: String get() = id

}
