/*
 * Signs a user in with Apple through a web-view dialog, then exchanges the resulting auth code
 * with the backend through AuthRepository. The sign-in callback inside requestPrivacyPolicy writes
 * the shared state: it saves the auth code and, when an email is present, stores the Apple user as
 * JSON in preferences and keeps the email as the access token. buildProviderDto, linkAccount,
 * currentUser and policyUrl all read that state later, so linkAccount sends a non-empty auth code
 * only after a successful sign-in.
 */
package app.auth.provider

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.auth.AppleAuthLauncher
import app.auth2.UserSession
import app.context.AppRegistry
import app.future.createTask
import app.route.AppleAuthConfiguration
import app.route.SignInResult
import auth.AuthRepository
import com.seltezo.esrandroid.auth.data.dto.AuthProviderDTO
import com.seltezo.esrandroid.auth.view.fragments.AppleWebViewDialogFragment
import com.seltezo.esrandroid.data.AccessRevokedException
import com.seltezo.esrandroid.data.SocialGraphException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import consent.PrivacyPolicyGate
import com.google.android.gms.tasks.Task
import app.user.AppleUserDTO
import app.user.UserSocialGraphDTO
import app.auth.AuthProviderType

class AppleAuthProvider: PrivacyPolicyGate {
	/**
	 * Holds the email from the last sign-in that returned one, and is exposed as policyUrl; it
	 * stays null until then.
	 */
	private var accessToken: String? = null
	/**
	 * Auth code from the last successful Apple sign-in; until requestPrivacyPolicy succeeds,
	 * buildAuthParams sends an empty string.
	 */
	private var authCode = ""

	/**
	 * The same string names the preferences file and the key inside it.
	 */
	private val appleAuthUserKey = "appleAuthUser"
	private val webAuthClient = AppleAuthConfiguration("YOUR_APPLE_SERVICE_ID", AppRegistry.instance.getEndpoint().baseUrl, "email name")

	/**
	 * Mode 0 is Context.MODE_PRIVATE.
	 */
	private val prefs = AppRegistry.instance.getPreferences(appleAuthUserKey, 0)

	fun setAccessToken(token: String) {
		accessToken = token
	}

	/**
	 * Read from the session on every call and passed as the third AuthProviderDTO argument, so it
	 * may be null.
	 */
	private val authBaseUrl: String?
		get() = UserSession.instance.sessionId

	private fun buildAuthParams(): HashMap<String, String> {
		val params = HashMap<String, String>()
		params["auth_code"] = authCode
		return params
	}

	private val providerType = AuthProviderType.APPLE
	override val authProviderType: AuthProviderType
		get() = providerType

	override val policyUrl: String?
		get() = accessToken

	/**
	 * Returns null when nothing is stored or the JSON fails to parse; parse errors are logged to
	 * Crashlytics rather than rethrown.
	 */
	private fun loadStoredUser(): AppleUserDTO? {
		val json = prefs.getString(appleAuthUserKey, null) ?: return null
		try {
			return Gson().fromJson<AppleUserDTO>(json, AppleUserDTO::class.java)
		} catch (e: Exception) {
			FirebaseCrashlytics.getInstance().log("Failed to parse stored Apple user")
			FirebaseCrashlytics.getInstance().recordException(e)
		}
		return null
	}

	private fun buildProviderDto(): AuthProviderDTO =
		AuthProviderDTO(authProviderType.value, buildAuthParams(), authBaseUrl)

	/**
	 * Gson turns a null user into the text "null", which loadStoredUser reads back as null.
	 */
	private fun storeUser(appleAuthUser: AppleUserDTO?) {
		val appleAuthUserJson = Gson().toJson(appleAuthUser, AppleUserDTO::class.java)
		prefs.edit().putString(appleAuthUserKey, appleAuthUserJson).apply()
	}

	/**
	 * Each access builds a new task; with no stored user it still succeeds, with an empty
	 * UserSocialGraphDTO.
	 */
	override val currentUser: Task<UserSocialGraphDTO>
		get() = createTask { future ->
			loadStoredUser()?.let {
				future.setResult(it.toUserSocialGraphDTO())
			} ?: run {
				future.setResult(UserSocialGraphDTO())
			}
		}

	override fun linkAccount(user: UserSocialGraphDTO, privacyPolicyVersion: Int): Task<Boolean> {
		val repo = AuthRepository()
		return repo.signUp(buildProviderDto(), user, privacyPolicyVersion)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// no-op for Apple
	}

	override fun logout() {
		// Clears only the stored user; accessToken and authCode keep their in-memory values.
		storeUser(null)
	}

	override fun requestPrivacyPolicy(fromActivity: Activity): Task<Boolean> {
		// The returned task is completed only from the dialog callback below, not when this method
		// returns.
		return createTask { future ->
			val appleLaunchCallback = fun(signInResult: SignInResult) {
				if(signInResult is SignInResult.Success) {
					// The auth code is set before buildProviderDto so that the login request
					// carries it.
					authCode = signInResult.appleSignInResultDTO.authCode
					// When the email is empty, the previously stored user and token are kept.
					if(signInResult.appleSignInResultDTO.email.isNotEmpty()) {
						storeUser(signInResult.appleSignInResultDTO)
						setAccessToken(signInResult.appleSignInResultDTO.email)
					}
					val pdto = buildProviderDto()
					val repo = AuthRepository()
					// Forwards the login task's exception if it has one, otherwise its result, to
					// the outer task.
					repo.loginWithProvider(pdto)
						.addOnCompleteListener { loginTask ->
							loginTask.exception?.let {
								future.setException(it)
							} ?: future.setResult(loginTask.result)
						}
				} else if(signInResult is SignInResult.Failure) {
					future.setException(AccessRevokedException())
				} else if(signInResult is SignInResult.Loading) {
					// A Loading result also fails the task, with a SocialGraphException.
					future.setException(SocialGraphException("No results"))
				}
			}
			// fromActivity must be an AppCompatActivity, or the cast throws.
			AppleWebViewDialogFragment::class.java.canonicalName?.let { canonicalName ->
				AppleAuthLauncher(
					(fromActivity as AppCompatActivity).supportFragmentManager,
					canonicalName,
					webAuthClient,
					appleLaunchCallback
				).showDialog()
			}
		}
	}
}
