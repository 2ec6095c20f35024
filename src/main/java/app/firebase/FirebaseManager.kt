package app.firebase

import app.api.ApiClient
import app.future.withExecutor
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import tracking.Tracker

/**
 * Keeps the server told of this app installation and its push token while a user is signed in:
 * [initialize] registers the installation id, [refresh] the current push token, [clear] drops the
 * token at sign-out so that no more pushes arrive for that user.
 */
class FirebaseManager {
    private val tokenRegistrar = Tracker()

    fun initialize() {
        FirebaseInstallations.getInstance().id.addOnSuccessListener { id ->
            ApiClient.coreApi().registerFirebaseInstallation(id).withExecutor()
        }
    }

    fun refresh() {
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token -> tokenRegistrar.register(token) }
    }

    fun clear() {
        FirebaseMessaging.getInstance().deleteToken()
    }
}
