package app.task

import app.context.AppRegistry
import com.seltezo.esrandroid.model.gaming.TaskV2
import com.seltezo.esrandroid.model.gaming.VisitTask

/**
 * Check-in rules shared by the challenge sheets.
 */
object TaskCheckUtils {
    /**
     * A task can be checked in to when it is a visit task that a game manager holds among its
     * fulfillable visits, the visits within reach of the latest ride location.
     */
    fun canCheckIn(task: TaskV2): Boolean {
        if (task !is VisitTask) {
            return false
        }

        return AppRegistry.gamingService.getGameManagers().values.any { manager ->
            manager.fulfillableVisits.any { it.task.taskId == task.taskId }
        }
    }
}
