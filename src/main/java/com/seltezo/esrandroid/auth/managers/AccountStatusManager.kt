/*
 * Tracks the signed-in account's status: refreshAccountStatus, started once at construction,
 * fetches it through AuthRepository, keeps authentication and the offered privacy policy version
 * in memory, and writes email verification, do-not-sell and the accepted policy version to private
 * SharedPreferences. The getters read those preferences synchronously and fall back to defaults
 * when a key is missing. The Task-returning methods wrap repository calls, pass failures into the
 * returned task and change stored state only after success. acceptPrivacyPolicy needs an earlier
 * successful refresh that reported an available version.
 */
package com.seltezo.esrandroid.auth.managers

import android.content.Context
import android.content.SharedPreferences
import app.context.AppRegistry
import app.future.sendVerificationEmail as notifyVerificationEmailSent
import app.future.createTask
import auth.AuthRepository
import com.seltezo.esrandroid.auth.data.dto.DocumentVersionDTO
import com.seltezo.esrandroid.auth.enums.EmailVerificationStatus
import com.seltezo.esrandroid.data.ApiException
import com.seltezo.esrandroid.data.NetworkingException
import com.seltezo.esrandroid.data.UserNotAuthenticatedException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import kotlinx.serialization.json.Json
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

class AccountStatusManager {

    /**
     * Set on the task from acceptPrivacyPolicy when no refresh has reported an available policy
     * version.
     */
    class NoNewPrivacyPolicyException : Exception()

    //region Properties

    private val timeout: Pair<Long, TimeUnit> = 3000L to TimeUnit.MILLISECONDS

    /**
     * Three states: true after a successful refresh, false after UserNotAuthenticatedException,
     * and null while unknown or after any other failure.
     */
    private var authenticated: Boolean? = null
    /**
     * The available policy version from the last refresh; it is null when none was offered or once
     * acceptance succeeds.
     */
    private var availableVersion: Int? = null
    private val prefsName = "pref_account_status"

    /**
     * Used only to encode and decode the stored email verification status string.
     */
    private val json = Json {
        coerceInputValues = true
        encodeDefaults = true
        ignoreUnknownKeys = true
    }

    private val prefs: SharedPreferences =
        AppRegistry.getPreferences(prefsName, Context.MODE_PRIVATE)

    private val api = AuthRepository()

    private val emailVerificationKey = "key_email_verification_status"
    private val doNotSellKey = "key_do_not_sell"
    private val privacyPolicyVersionKey = "key_privacy_policy_version"

    //endregion

    init {
        // The refresh starts here and its task is not awaited, so the in-memory fields stay null
        // until it completes.
        refreshAccountStatus()
    }

    //region Public interface

    fun acceptPrivacyPolicy(): Task<Boolean> = createTask { future ->
        availableVersion?.let { version ->
            api.fetchPolicyVersion(version).addOnCompleteListener { task ->
                val exception = task.exception
                if (exception != null) {
                    future.exception = exception
                    return@addOnCompleteListener
                }
                // A request that succeeds but returns false is reported as ApiException, and
                // availableVersion is kept so acceptance can be retried.
                if (!task.result) {
                    future.exception = ApiException()
                    return@addOnCompleteListener
                }
                availableVersion = null
                future.result = true
            }
        } ?: future.setException(NoNewPrivacyPolicyException())
    }

    fun checkEmailVerified(): Task<Boolean> {
        // The status is saved as Verified only after api.logout() succeeds, and that call's result
        // is passed on unchanged.
        return api.logout().continueWithTask { task ->
            task.exception?.let {
                return@continueWithTask Tasks.forException(it)
            }

            saveEmailVerificationStatus(EmailVerificationStatus.Verified)
            Tasks.forResult(task.result)
        }
    }

    fun fetchLatestPolicy(): Task<DocumentVersionDTO> = createTask { future ->
        api.fetchPrivacyPolicy().addOnCompleteListener { task ->
            task.exception?.let { exception ->
                future.exception = exception
                return@addOnCompleteListener
            }

            // A successful call with a null document is turned into ApiException, while
            // fetchCurrentPolicy uses NetworkingException in the same case.
            task.result?.let {
                future.result = it
            } ?: run {
                future.exception = ApiException()
            }
        }
    }

    fun fetchCurrentPolicy(): Task<DocumentVersionDTO> = createTask { future ->
        api.fetchTermsOfService().addOnCompleteListener { task ->
            task.exception?.let {
                future.exception = it
                return@addOnCompleteListener
            }

            task.result?.let {
                future.result = it
            } ?: run {
                future.exception = NetworkingException()
            }
        }
    }

    fun getDoNotSell(): Boolean {
        return prefs.getBoolean(doNotSellKey, false)
    }

    /**
     * JvmName names this getter doNotSell on the JVM; otherwise it would be getDoNotSell() and
     * clash with the function above.
     */
    @get:JvmName("doNotSell") val doNotSell: Boolean get() = getDoNotSell()

    fun getEmailVerificationStatus(): EmailVerificationStatus {
        val encoded = prefs.getString(emailVerificationKey, null)
        encoded?.let {
            // The value is stored as a JSON string literal, for example
            // "\"PENDING_VERIFICATION\"", and decodes back to PendingVerification.
            json.decodeFromString(EmailVerificationStatus.serializer(), it)?.let { status ->
                return status
            }
        }

        // A missing key, for instance after clear(), is read as Verified.
        return EmailVerificationStatus.Verified
    }

    @get:JvmName("emailVerificationStatus") val emailVerificationStatus: EmailVerificationStatus
        get() = getEmailVerificationStatus()

    val isLoaded: Boolean get() {
        // This also becomes false after acceptPrivacyPolicy succeeds, because that step sets
        // availableVersion to null.
        return authenticated != null && availableVersion != null
    }

    fun isAuthenticated(): Boolean? {
        // A cached answer returns at once, and only a null value triggers a blocking refresh.
        authenticated?.let {
            return it
        }

        val authTask = refreshAccountStatus()

        try {
            // Blocks the calling thread for up to 3000 ms. A TimeoutException or any other
            // exception that is not ExecutionException ends in the null return.
            return Tasks.await(authTask,
                timeout.first, timeout.second)
        } catch (e: ExecutionException) {
            // ExecutionException wraps the refresh task's failure, so its cause is what tells "not
            // signed in" apart from other errors.
            if (e.cause is UserNotAuthenticatedException) {
                return false
            }
        } catch (e: Exception) { }

        return null
    }

    fun clear() {
        // apply() writes asynchronously. availableVersion is not reset, but the null authenticated
        // value already makes isLoaded false.
        prefs.edit().clear().apply()
        authenticated = null
    }

    fun sendVerificationEmail(
        context: Context,
        email: String
    ): Task<Boolean> {
        // The status is marked PendingVerification and the notification is sent only after
        // clearSession succeeds.
        return api.clearSession().continueWithTask { task ->
            task.exception?.let {
                return@continueWithTask Tasks.forException(it)
            }

            saveEmailVerificationStatus(EmailVerificationStatus.PendingVerification)
            notifyVerificationEmailSent(context, email)
            Tasks.forResult(true)
        }
    }

    fun refreshStatus(): Task<Boolean> = refreshAccountStatus()

    fun refreshAccountStatus(): Task<Boolean> {
        return api.fetchAccountStatus().continueWithTask { task ->
            task.exception?.let {
                // Only UserNotAuthenticatedException signs the app out and caches false; other
                // errors reset the value to null, so the next isAuthenticated call refreshes
                // again.
                if (it is UserNotAuthenticatedException) {
                    AppRegistry.signOut()
                    authenticated = false
                } else {
                    authenticated = null
                }

                return@continueWithTask Tasks.forException(it)
            }

            authenticated = true

            val dto = task.result
            // The accepted policy version is stored, but the available one is kept only in memory.
            saveEmailVerificationStatus(dto.emailVerification.status)
            saveDoNotSell(dto.privacyPreferences.doNotSellMyData)
            savePolicyVersion(dto.privacyPolicy.accepted.version)
            availableVersion = dto.privacyPolicy.available?.version
            Tasks.forResult(true)
        }
    }

    fun setDoNotSell(doNotSell: Boolean): Task<Boolean> = createTask { future ->
        if (doNotSell) {
            api.setSetting("DO_NOT_SELL_MY_DATA").addOnCompleteListener { task ->
                if (task.exception != null) {
                    // Every request failure is replaced by a plain ApiException, and the original
                    // exception is not passed on.
                    future.exception = ApiException()
                    return@addOnCompleteListener
                }

                // The preference changes only when the server returns true. For example, with
                // false stored, setDoNotSell(true) answered false still resolves to false.
                if (task.result) {
                    saveDoNotSell(true)
                }

                future.result = this.getDoNotSell()
            }
        } else {
            // Turning the setting off goes through sendVerification instead of setSetting.
            api.sendVerification("DO_NOT_SELL_MY_DATA").addOnCompleteListener { task ->
                if (task.exception != null) {
                    future.exception = ApiException()
                    return@addOnCompleteListener
                }

                if (task.result) {
                    saveDoNotSell(false)
                }

                future.result = this.getDoNotSell()
            }
        }
    }


    //endregion

    //region Private methods

    private fun savePolicyVersion(version: Int) {
        prefs.edit().putInt(privacyPolicyVersionKey, version).apply()
    }

    private fun saveDoNotSell(doNotSell: Boolean) {
        prefs.edit().putBoolean(doNotSellKey, doNotSell).apply()
    }

    private fun saveEmailVerificationStatus(status: EmailVerificationStatus) {
        val encoded = json.encodeToString(EmailVerificationStatus.serializer(), status)
        prefs.edit().putString(emailVerificationKey, encoded).apply()
    }

    //endregion
}

/** The completion source read and completed as a task: setting one completes the task. */
private var <T> TaskCompletionSource<T>.exception: Exception?
    get() = task.exception
    set(value) = setException(value!!)

/**
 * The setter completes the task through setResult. The getter reads task.result, which throws
 * while the task is still incomplete.
 */
private var <T> TaskCompletionSource<T>.result: T
    get() = task.result
    set(value) = setResult(value)
