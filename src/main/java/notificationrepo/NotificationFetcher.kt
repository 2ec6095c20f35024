/*
 * Requests notifications from the API and turns the reply into a task that holds only its payload,
 * or the request's failure.
 */
package notificationrepo

import app.api.ApiClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import notificationmodels.NotificationPayload
import notificationmodels.NotificationsResponse
import app.ride.toTask

class NotificationFetcher {

    fun fetchNotifications(): Task<NotificationPayload> {
        return ApiClient.service().getNotifications().toTask().continueWithTask {
            unwrapResponse(it)
        }
    }

    private fun unwrapResponse(response: Task<NotificationsResponse>): Task<NotificationPayload> {
        // A failed request is passed on as a failed task, so the result below is read only when
        // there is no exception.
        if (response.exception != null) {
            return Tasks.forException(response.exception!!)
        }
        return Tasks.forResult(response.result.payload)
    }
}
