package consent

import android.app.Activity
import android.content.Intent
import app.user.UserSocialGraphDTO
import auth.AuthProviderType
import tasks.Task

interface PrivacyPolicyGate {
    val sessionStore: AuthProviderType
    val currentUser: Task<UserSocialGraphDTO>

    /**
     * Acceptance is checked against a specific policy version number.
     */
    fun isPolicyAccepted(user: UserSocialGraphDTO, privacyPolicyVersion: Int): Task<Boolean>
    fun requestPrivacyPolicy(fromActivity: Activity): Task<Boolean>
    /**
     * Gets the activity result that follows requestPrivacyPolicy.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun logout()
    fun getPolicyUrl(): String
}
