/*
 * Describes a sign-in provider that gives the current user as an async Task, asks for
 * privacy-policy consent from an Activity, takes its result through onActivityResult, links
 * accounts and logs out.
 */
package consent

import android.app.Activity
import android.content.Intent
import app.user.UserSocialGraphDTO
import app.auth.AuthProviderType
import com.google.android.gms.tasks.Task

interface PrivacyPolicyGate {
    val authProviderType: AuthProviderType
    val currentUser: Task<out UserSocialGraphDTO?>

    fun linkAccount(user: UserSocialGraphDTO, privacyPolicyVersion: Int): Task<Boolean>
    fun requestPrivacyPolicy(fromActivity: Activity): Task<Boolean>
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun logout()
    val policyUrl: String?
}
