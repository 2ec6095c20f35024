/*
 * Signs users in through the Facebook SDK and turns the SDK access token into a backend login or
 * sign-up through AuthRepository. requestPrivacyPolicy registers a login callback, then starts the
 * SDK login. The host activity must forward its results to onActivityResult so the CallbackManager
 * can call that callback. On success the callback fetches the profile, stores its email in userId
 * and completes the returned task with the backend answer. The SDK's global AccessToken is the
 * state that isLoggedIn, linkAccount and the DTO builder all read.
 */
package app.auth.provider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import consent.PrivacyPolicyGate as AuthProvider
import app.auth.AuthProviderType
import app.auth2.UserSession
import app.future.createTask
import app.user.UserSocialGraphDTO
import auth.AuthRepository
import com.seltezo.esrandroid.auth.data.dto.AuthProviderDTO
import com.seltezo.esrandroid.data.NoAccessTokenException
import com.seltezo.esrandroid.data.SocialApiConnectionException
import com.seltezo.esrandroid.data.SocialGraphException
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

class FacebookAuthProvider : AuthProvider {
    override val authProviderType get() = AuthProviderType.FACEBOOK

    /**
     * Each read starts a new Graph request and returns a fresh task, so callers should keep one
     * task rather than read this twice.
     */
    override val currentUser: Task<UserSocialGraphDTO?>
        get() = createTask(FacebookProfileFetcher)

    /**
     * Returns whatever setUserId last stored, which the login callback sets to the profile email;
     * null until such a login has run.
     */
    override val policyUrl: String? get() = userId


    private val callbackManager = CallbackManager.Factory.create()
    /**
     * Read once when the provider is built, so a session id that changes later never reaches DTOs
     * built afterwards.
     */
    private val clientId = UserSession.instance.sessionId
    private val permissions = listOf(
        "public_profile",
        "email",
        "user_birthday"
    )

    private var userId: String? = null


    /**
     * Clears the SDK's current token, so isLoggedIn turns false and buildAuthProviderDto returns
     * null afterwards.
     */
    override fun logout() {
        AccessToken.setCurrentAccessToken(null)
        LoginManager.getInstance().logOut()
    }

    override fun requestPrivacyPolicy(fromActivity: Activity): Task<Boolean> =
        createTask { future ->
            LoginManager.getInstance().registerCallback(
                callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult) {
                        // If the profile fetch fails, userId keeps its previous value but the
                        // backend login still goes ahead with the access token.
                        currentUser.continueWithTask {
                            if (it.exception == null) {
                                setUserId(it.result?.email)
                            }
                            // Fails the future, then aborts the login chain
                            requireNotNull(buildAuthProviderDto()) {
                                future.setException(NoAccessTokenException())
                            }
                                .run(AuthRepository()::loginWithProvider)
                        }.continueWith {
                            when (val e = it.exception) {
                                null -> {
                                    future.setResult(it.result)
                                }

                                else -> {
                                    future.setException(e)
                                }
                            }
                        }
                    }

                    // SDK errors and user cancellation both fail the task with the same
                    // SocialApiConnectionException, so callers cannot tell them apart.
                    override fun onError(error: FacebookException) {
                        future.setException(SocialApiConnectionException())
                    }

                    override fun onCancel() {
                        future.setException(SocialApiConnectionException())
                    }
                })
            LoginManager.getInstance().logInWithReadPermissions(fromActivity, permissions)
        }

    /**
     * Without an active token the task fails at once with SocialApiConnectionException; otherwise
     * the token is sent with the profile and policy version to AuthRepository.signUp.
     */
    override fun linkAccount(user: UserSocialGraphDTO, privacyPolicyVersion: Int): Task<Boolean> = when {
        isLoggedIn.not() -> {
            Tasks.forException(SocialApiConnectionException())
        }

        else -> {
            buildAuthProviderDto()
                ?.run { AuthRepository().signUp(this, user, privacyPolicyVersion) }
                ?: Tasks.forException(NoAccessTokenException())
        }
    }

    /**
     * Must be called from the host activity's onActivityResult, otherwise the login callback never
     * fires and the requestPrivacyPolicy task never completes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }


    val isLoggedIn: Boolean get() = AccessToken.isCurrentAccessTokenActive()
    private val accessToken get() = AccessToken.getCurrentAccessToken()?.token

    /**
     * An empty map marks a missing token; for a token "abc" the result is {access_token=abc}.
     */
    private fun buildAuthParams(): HashMap<String, String> {
        return when (val token = accessToken) {
            null -> {
                hashMapOf()
            }

            else -> {
                hashMapOf("access_token" to token)
            }
        }
    }

    private fun buildAuthProviderDto(): AuthProviderDTO? {
        // The return inside ifEmpty leaves the whole function, so no DTO is built without a token.
        val authParams = buildAuthParams().ifEmpty {
            return null
        }

        return AuthProviderDTO(
            type = authProviderType.value,
            credentials = authParams,
            sessionId = clientId
        )
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    /**
     * Passed to createTask as the block that completes the task, so currentUser's task finishes
     * only when the Graph callback runs.
     */
    private object FacebookProfileFetcher : (TaskCompletionSource<UserSocialGraphDTO?>) -> Unit {
        override fun invoke(future: TaskCompletionSource<UserSocialGraphDTO?>) {
            fetchProfile(future)
        }

        private fun fetchProfile(future: TaskCompletionSource<UserSocialGraphDTO?>) {
            GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken()) { user, res ->
                try {
                    when {
                        user == null -> {
                            // error throws IllegalStateException, which the catch below turns into
                            // a SocialGraphException carrying "No JSONObject".
                            error("No JSONObject")
                        }

                        else -> {
                            // Absent fields become empty strings, so a profile without email
                            // yields email "" and the login callback then stores "" as userId.
                            val lastName = if (user.has("last_name")) {
                                user.getString("last_name")
                            } else {
                                ""
                            }

                            val firstName = if (user.has("first_name")) {
                                user.getString("first_name")
                            } else {
                                ""
                            }

                            val email = if (user.has("email")) {
                                user.getString("email")
                            } else {
                                ""
                            }

                            future.setResult(
                                UserSocialGraphDTO(
                                    firstName = firstName,
                                    lastName = lastName,
                                    email = email,
                                )
                            )
                        }
                    }

                } catch (e: Exception) {
                    future.setException(
                        SocialGraphException(
                            e.localizedMessage!!
                        )
                    )
                }
            }.apply {
                // Limits the response to these fields; a field missing from the response is
                // handled by the has checks above.
                parameters = Bundle().apply {
                    putString(
                        "fields",
                        "id, email, first_name, last_name"
                    )
                }

                // Runs off the calling thread; the lambda above completes the future when the
                // response arrives.
                executeAsync()
            }
        }
    }
}
