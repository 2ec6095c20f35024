/*
 * Signs users in with Google Sign-In and keeps the GoogleSignInAccount in a mutable field. That
 * field starts from the last signed-in account, and onActivityResult replaces it after
 * startSignIn. The account's ID token is the credential: requestPrivacyPolicy and linkAccount wrap
 * it in an AuthProviderDTO for AuthRepository login or sign-up.
 */
package app.auth.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.app.ActivityCompat
import consent.PrivacyPolicyGate as AuthProvider
import app.auth.AuthProviderType
import app.auth2.UserSession
import app.future.createTask
import app.user.UserSocialGraphDTO
import auth.AuthRepository
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.auth.data.dto.AuthProviderDTO
import com.seltezo.esrandroid.data.SocialApiConnectionException
import com.seltezo.esrandroid.data.SocialGraphException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics

class GoogleAuthProvider(context: Context) : AuthProvider {
    override val authProviderType get() = AuthProviderType.GOOGLE

    /**
     * Resolves at once from the cached account, with null when nobody is signed in; no network
     * call is made.
     */
    override val currentUser: Task<UserSocialGraphDTO?>
        get() = createTask { future ->
            future.setResult(account?.toUserSocialGraph())
        }

    override val policyUrl: String? get() = userId
    private val signInOptions: GoogleSignInOptions = GoogleSignInOptions
        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(context.getString(R.string.default_web_client_id))
        .requestEmail()
        .build()
    private val signInClient = GoogleSignIn.getClient(context, signInOptions)
    private var account = GoogleSignIn.getLastSignedInAccount(context)

    private var userId: String? = null

    override fun logout() {
        // Only the client is signed out; the cached account field keeps its value until
        // onActivityResult replaces it.
        signInClient.signOut().addOnCompleteListener {}.addOnFailureListener {
            FirebaseCrashlytics.getInstance().recordException(it)
        }
    }

    /**
     * The checks run in order. No account fails with SocialApiConnectionException, and a missing
     * or expired ID token fails with SocialGraphException. Only after both pass is the email
     * stored and the token sent to loginWithProvider.
     */
    override fun requestPrivacyPolicy(fromActivity: Activity): Task<Boolean> = createTask { future ->
        when {
            account == null -> {
                future.setException(SocialApiConnectionException())
            }

            else -> when {
                isSignedIn().not() -> {
                    future.setException(SocialGraphException("No results"))
                }

                else -> {
                    setUserId(account?.email)
                    buildAuthProviderDto()
                        .run(AuthRepository()::loginWithProvider)
                        .continueWith { result ->
                            when (val e = result.exception) {
                                null -> {
                                    future.setResult(result.result)
                                }

                                else -> {
                                    future.setException(e)
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * Runs no sign-in checks; without an ID token the DTO carries an empty credentials map.
     */
    override fun linkAccount(user: UserSocialGraphDTO, privacyPolicyVersion: Int): Task<Boolean> = buildAuthProviderDto()
        .run { AuthRepository().signUp(this, user, privacyPolicyVersion) }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request and result codes are not consulted; a parse failure is recorded to Crashlytics
        // and leaves the previous account in place.
        try {
            GoogleSignIn
                .getSignedInAccountFromIntent(data)
                .getResult(ApiException::class.java)
                ?.let {
                    account = it
                }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun isSignedIn(): Boolean = when (idToken) {
        null -> false

        else -> isExpired.not()
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun startSignIn(activity: Activity) {
        // The intent is taken before logout, which clears the client's remembered account before
        // the sign-in screen opens.
        val signInIntent = signInClient.signInIntent
        logout()
        ActivityCompat.startActivityForResult(
            activity,
            signInIntent,
            RC_SIGN_IN,
            null
        )
    }

    private fun buildAuthParams(): HashMap<String, String> {
        // The ID token goes under the key auth_code; for token "t1" the map is {auth_code=t1}, and
        // with no account it is empty.
        return when (val token = idToken) {
            null -> {
                hashMapOf()
            }

            else -> {
                hashMapOf("auth_code" to token)
            }
        }
    }

    private fun buildAuthProviderDto(): AuthProviderDTO = AuthProviderDTO(
        type = authProviderType.value,
        credentials = buildAuthParams(),
        sessionId = clientId
    )

    private val idToken get() = account?.idToken
    /**
     * Read on every access, so each DTO gets the session id current at that moment.
     */
    private val clientId get() = UserSession.instance.sessionId

    // Without an account the sign-in counts as expired
    private val isExpired get() = account?.isExpired ?: true

    companion object {
        private const val RC_SIGN_IN = 9001
    }
}
