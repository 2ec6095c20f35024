package tracking

import app.api.ApiClient
import app.future.withExecutor
import com.google.android.gms.tasks.Task
import com.seltezo.esrandroid.data.response.EmptyResponse
import com.seltezo.esrandroid.service.model.FirebaseCloudMessagingRegistration

/**
 * Registers this device's push token with the server (POST v5/sync/fcm/token), so that the
 * server's notifications reach it.
 */
class Tracker {
    fun register(token: String): Task<EmptyResponse> =
        ApiClient.coreApi().registerFcmToken(FirebaseCloudMessagingRegistration(token)).withExecutor()
}
