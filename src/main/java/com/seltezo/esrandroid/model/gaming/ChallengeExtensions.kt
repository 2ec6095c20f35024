/*
 * Adds computed properties to ChallengeV2: how long its completion period lasts from now, and
 * which single-task or multi-visit shape its tasks form.
 */
package com.seltezo.esrandroid.model.gaming

import java.util.Calendar
import java.util.Date

// Milliseconds from now until the end of the completion period.
val ChallengeV2.CompletionPeriod.expiryTimeInterval: Double
    get() {
        val calendar = Calendar.getInstance()
        // Any other period type adds nothing, so the result is about zero; e.g. DAY with
        // numPeriods 2 gives roughly 172,800,000 ms.
        when (periodType) {
            TimePeriod.HOUR -> calendar.add(Calendar.HOUR, numPeriods)
            TimePeriod.DAY -> calendar.add(Calendar.DAY_OF_MONTH, numPeriods)
            TimePeriod.WEEK -> calendar.add(Calendar.WEEK_OF_YEAR, numPeriods)
            TimePeriod.MONTH -> calendar.add(Calendar.MONTH, numPeriods)
            else -> {}
        }

        return (calendar.timeInMillis - Date().time).toDouble()
    }

val ChallengeV2.isMultiVisit: Boolean
    get() = tasks.size > 1 && tasks.all { it is VisitTask }

val ChallengeV2.isSingleVisitTask: Boolean
    get() = isSimple && singleTask is VisitTask

val ChallengeV2.isSingleDistanceTask: Boolean
    get() = isSimple && singleTask is DistanceTask
