/*
 * Time units from hour to month, serialized with TimePeriodSerializer, with display text from
 * describeTimePeriodUnit.
 */
package com.seltezo.esrandroid.model.gaming

import app.challenge.TimePeriodSerializer
import app.challenge.ui.describeTimePeriodUnit
import kotlinx.serialization.Serializable

@Serializable(with = TimePeriodSerializer::class)
enum class TimePeriod {
    HOUR,
    DAY,
    WEEK,
    MONTH;

    val description: String
        get() = describeTimePeriodUnit()
}
