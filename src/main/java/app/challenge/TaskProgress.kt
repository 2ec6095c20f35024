/*
 * Gets the TaskV2 out of any TaskProgress by matching on its three progress subclasses.
 */
package app.challenge

import com.seltezo.esrandroid.model.gaming.DistanceTaskProgress
import com.seltezo.esrandroid.model.gaming.FrequencyTaskProgress
import com.seltezo.esrandroid.model.gaming.TaskProgress
import com.seltezo.esrandroid.model.gaming.TaskV2
import com.seltezo.esrandroid.model.gaming.VisitTaskProgress

val TaskProgress.asTaskV2: TaskV2
    get() {
        // The when has no else branch and must stay exhaustive, so a new TaskProgress subtype
        // fails to compile here until it gets a branch.
        return when (this) {
            is DistanceTaskProgress -> task
            is FrequencyTaskProgress -> task
            is VisitTaskProgress -> task
        }
    }
