/*
 * Signs in with the username and password taken from the UserSocialGraphDTO given at construction,
 * sending them through AuthRepository as an ESR AuthProviderDTO with a null third field.
 * requestPrivacyPolicy performs the login and linkAccount the sign-up, and both rebuild the
 * credentials on every call. currentUser and logout defer to UserSession.
 */
package app.auth.provider

import android.app.Activity
import android.content.Intent
import app.auth2.UserSession
import app.future.createTask
import auth.AuthRepository
import com.seltezo.esrandroid.auth.data.dto.AuthProviderDTO
import consent.PrivacyPolicyGate
import com.google.android.gms.tasks.Task
import app.user.UserSocialGraphDTO
import app.auth.AuthProviderType

class EsrAuthProvider(private val userSocialGraphDto: UserSocialGraphDTO): PrivacyPolicyGate {
	/**
	 * Never assigned in this class, so policyUrl returns null.
	 */
	private var accessToken: String? = null

	private fun buildCredentials() = hashMapOf(
		"username" to userSocialGraphDto.userName,
		"password" to userSocialGraphDto.password
	)
    private val provider = AuthProviderType.ESR
	override val authProviderType: AuthProviderType
		get() = provider

	override val policyUrl: String?
		get() = accessToken

	override fun logout() {
		UserSession.instance.logout()
	}

	private fun buildProviderDto(): AuthProviderDTO =
		AuthProviderDTO(authProviderType.value, buildCredentials(), null)

	override val currentUser: Task<UserSocialGraphDTO>
		get() = createTask { future ->
			future.setResult(UserSession.instance.buildUserInfo())
		}

    override fun linkAccount(user: UserSocialGraphDTO, privacyPolicyVersion: Int): Task<Boolean> {
        val repo = AuthRepository()
        return repo.signUp(buildProviderDto(), user, privacyPolicyVersion)
    }

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// no-op for ESR
	}

	/**
	 * Completes with the repository's login result; no UI is shown.
	 */
	override fun requestPrivacyPolicy(fromActivity: Activity): Task<Boolean> {
		val repo = AuthRepository()
		return repo.loginWithProvider(buildProviderDto())
	}
}
