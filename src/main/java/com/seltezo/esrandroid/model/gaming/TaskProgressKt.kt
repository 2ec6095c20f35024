/*
 * Returns the TaskV2 held by each distance, frequency or visit progress.
 */
package com.seltezo.esrandroid.model.gaming

val TaskProgress.task_nonGeneric: TaskV2
get() {
    return when(this) {
        is DistanceTaskProgress -> task
        is FrequencyTaskProgress -> task
        is VisitTaskProgress -> task
    }
}
