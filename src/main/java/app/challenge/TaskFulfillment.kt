/*
 * Gets the TaskV2 out of a TaskFulfillment by branching on its two known subclasses.
 */
package app.challenge

import com.seltezo.esrandroid.model.gaming.DistanceTaskFulfillment
import com.seltezo.esrandroid.model.gaming.TaskFulfillment
import com.seltezo.esrandroid.model.gaming.TaskV2
import com.seltezo.esrandroid.model.gaming.VisitTaskFulfillment

val TaskFulfillment.asTaskV2: TaskV2
    get() {
        // Each known subclass exposes its own task; any other subtype throws AssertionError naming
        // its taskId.
        return when (this) {
            is DistanceTaskFulfillment -> {
                task
            }
            is VisitTaskFulfillment -> task
            else -> throw AssertionError("Not a valid task: $taskId")
        }
    }
