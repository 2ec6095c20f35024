/*
 * Task pairing a TimePeriod frequency with a minimum distance, serialized as frequency_task.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable @SerialName("frequency_task")
class FrequencyTask(
    val frequency: TimePeriod,
    val minDistance: Double
) : TaskV2()
