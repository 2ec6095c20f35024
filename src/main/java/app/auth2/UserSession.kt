/*
 * Keeps the signed-in rider's state in one private preferences store: the token, numeric uid,
 * session id and a JSON-encoded UserDTO. Each of these is read fresh from the store on every call
 * rather than cached. Display getters derive their values from the decoded user. updateProfile,
 * uploadAvatar and validateSession chain Play Services Tasks through AuthRepository and write to
 * the store only on success. initSession builds a RiderConfig and starts dependent managers only
 * while none is held, and logout wipes the store and stops them.
 */
package app.auth2

import android.content.Context
import app.config.RiderConfig
import app.user.UserSocialGraphDTO
import auth.AuthRepository
import com.amazonaws.AmazonServiceException
import com.seltezo.esrandroid.content.viewmodel.AuthorViewModel
import com.seltezo.esrandroid.data.AmazonFileTransferException
import com.seltezo.esrandroid.data.ApiException
import com.seltezo.esrandroid.data.ProfileUpdateException
import com.seltezo.esrandroid.profile.models.UserDTO
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.Locale
import kotlinx.serialization.json.Json
import profilestats.displayAvatar
import profilestats.homePosition
import profilestats.saveable

object UserSession {
    /**
     * Returns this same object, so UserSession.instance and UserSession can be used
     * interchangeably.
     */
    val instance get() = this
    private val prefs = app.context.AppRegistry.instance.getPreferences("pref_user_details", Context.MODE_PRIVATE)
    /**
     * Decoding tolerates fields that UserDTO does not declare, while saveUser encodes with the
     * default Json rather than this instance.
     */
    private val json: Json = Json { ignoreUnknownKeys = true }
    /**
     * Set by initSession and cleared by logout; while it is non-null, initSession builds nothing.
     */
    private var currentSession: RiderConfig? = null

    init {
        // Runs on first access, so a token under the old key is moved before any getter reads
        // authenticatedToken.
        migrateLegacyToken()
        currentSession = null
    }

    /**
     * Returns an empty string when no token is stored, which isLoggedIn treats as signed out.
     */
    fun getAuthenticatedToken(): String =
        prefs.getString("authenticatedToken", "") ?: ""

    fun saveToken(token: String) {
        prefs.edit().putString("authenticatedToken", token).apply()
    }

    /**
     * -1 marks that no uid has been saved; isLoggedIn checks for it.
     */
    fun getUid(): Int = prefs.getInt("uid", -1)
    /**
     * JvmName gives the getter a JVM name distinct from getUid(), whose signature it would
     * otherwise clash with.
     */
    @get:JvmName("uid") val uid: Int get() = getUid()
    val userId: Int get() = getUid()
    fun currentUserId(): Int = getUid()

    /** The signed-in rider's id, as read by the screens that compare an author with the user. */
    object CurrentUser {
        val uid: Int get() = UserSession.getUid()
    }

    private fun saveUid(uid: Int) {
        prefs.edit().putInt("uid", uid).apply()
    }

    /**
     * Decodes on every call, so each caller gets a new object. A missing key and undecodable JSON
     * both yield null.
     */
    fun getUser(): UserDTO? {
        val stored = prefs.getString("user", null) ?: return null
        return try {
            json.decodeFromString(UserDTO.serializer(), stored)
        } catch (_: Exception) {
            null
        }
    }

    @get:JvmName("user") val user: UserDTO? get() = getUser()

    val phoneNumber: String? get() = getUser()?.phoneNumber

    /**
     * Passing null removes the stored user, while a non-null user is also reported to the
     * analytics SDKs by uid.
     */
    fun saveUser(newUser: UserDTO?) {
        if (newUser != null) {
            val stored = Json.encodeToString(UserDTO.serializer(), newUser)
            prefs.edit().putString("user", stored).apply()
            setAnalyticsUserId()
        } else {
            prefs.edit().remove("user").apply()
        }
    }

    fun getSessionId(): String =
        prefs.getString("sessionId", "") ?: ""
    @get:JvmName("sessionId") val sessionId: String get() = getSessionId()

    fun saveSessionId(sessionId: String) {
        prefs.edit().putString("sessionId", sessionId).apply()
    }

    fun buildUserInfo(): UserSocialGraphDTO {
        // Falls back to a default UserSocialGraphDTO when no user is stored, and nullable fields
        // become empty strings.
        return getUser()?.let { u ->
            UserSocialGraphDTO(
                firstName = u.firstName,
                lastName = u.lastName ?: "",
                email = u.email ?: "",
                userName = u.name,
                realName = u.realName ?: ""
            )
        } ?: UserSocialGraphDTO()
    }

    fun getUserFirstName(): String = getUser()?.name ?: ""
    @get:JvmName("userFirstName") val userFirstName: String get() = getUserFirstName()

    fun getUserLastName(): String = getUser()?.realName ?: ""

    /**
     * Reads displayAvatar from the stored user, or an empty string when there is none.
     */
    fun getUserAddress(): String = getUser()?.displayAvatar ?: ""
    @get:JvmName("userAddress") val userAddress: String get() = getUserAddress()

    /**
     * Reads the stored email, the same value that currentEmail returns.
     */
    fun getUserCountry(): String = getUser()?.email ?: ""
    @get:JvmName("userCountry") val userCountry: String get() = getUserCountry()
    fun currentEmail(): String = getUser()?.email ?: ""

    fun getUserLocation(): LatLng? = getUser()?.homePosition

    /**
     * Combines the uid, the user's name and displayAvatar.
     */
    fun buildAuthorViewModel(): AuthorViewModel =
        AuthorViewModel(getUid(), getUserFirstName(), getUserAddress())

    fun isLoggedIn(): Boolean {
        // Reports signed out only when the uid is -1 or the token is blank.
        if (getUid() == -1 || getAuthenticatedToken().isBlank()) return false
        // When the stored user has no avatar, a revalidation starts in the background. It is not
        // awaited, and the method still returns true.
        if (getUser()?.avatar == null) {
            validateSession(getAuthenticatedToken(), getUid())
                .continueWith { success ->
                    success.result
                }
        }
        return true
    }

    fun updatePhoneNumber(number: String?) {
        val user = getUser() ?: return
        if (user.phoneNumber == number) return
        // Mutating the decoded copy leaves the stored JSON unchanged, so updateProfile's equality
        // check still sees the old number and goes on to the server call.
        user.phoneNumber = number
        updateProfile(user)
    }

    fun logout() {
        // Recording is stopped first. The store is then wiped entirely, including token, uid, user
        // and session id, so isLoggedIn returns false afterwards.
        app.contact.PrineVelManager.stopRecording()
        prefs.edit().clear().apply()
        currentSession = null
        app.location.LocationUploader.instance.stop()
        app.mqtt.MqttManager.disconnect()
        app.dalritec.GalraNorDomain.stop()
    }

    fun initSession() {
        if (!isLoggedIn()) return
        // The session is stored before the managers start, so a repeated call while it is held
        // does not start them again.
        if (currentSession == null) {
            val appContext = app.context.AppRegistry.instance
            // buildSession repeats the login check and returns null when signed out, which leaves
            // currentSession unset.
            val session = buildSession(appContext.countryCodeManager.getCountryCode()) ?: return
            currentSession = session
            app.contact.PrineVelManager.applyRiderConfig(session)
            app.dalritec.GalraNorDomain.start()
            motorcycle.MotorcycleAnalytics.instance.initialize()
            app.contact.PrineVelManager.observeSyncStatus()
            appContext.syncContent()
            app.config2.RemoteConfigManager.onStart()
            follow.FollowRepository.instance.refresh()
            services.ServiceRegistry.instance.refresh()
            appContext.startServices()
        }
    }

    fun setAnalyticsUserId() {
        // Does nothing without a stored user; otherwise the same uid string goes to Amplitude,
        // Firebase Analytics and Crashlytics.
        if (getUser() == null) return
        val uid = getUid().toString()
        com.amplitude.api.Amplitude.getInstance().setUserId(uid)
        com.google.firebase.analytics.FirebaseAnalytics
            .getInstance(app.context.AppRegistry.instance.application)
            .setUserId(uid)
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setUserId(uid)
    }

    fun updateProfile(profile: UserDTO): Task<Boolean> {
        // An unchanged profile resolves true without a network call.
        if (profile == getUser()) return Tasks.forResult(true)
        return AuthRepository()
            .updateProfile(profile.saveable, getUid())
            .continueWithTask { task ->
                if (task.exception != null) Tasks.forException(ApiException())
                else {
                    saveUser(profile)
                    task
                }
            }
    }

    fun uploadAvatar(file: File?): Task<Boolean> {
        val fileExtension = file?.extension
        // Locale.ROOT keeps the lowercasing independent of the device language.
        val type = app.context.AppRegistry.instance.getEndpoint().getType().lowercase(Locale.ROOT)
        val timestamp = System.currentTimeMillis()
        // The name is built before the null check. For example, uid 42, type "live" and photo.jpg
        // give the key avatar/original/42-<millis>-live.jpg.
        val fileName = "${getUid()}-$timestamp-$type.$fileExtension"
        val avatarKey = "avatar/original/$fileName"

        if (file == null) return Tasks.forResult(false)

        val batteryMonitor = app.context.AppRegistry.instance.createBatteryMonitor()
        return batteryMonitor.upload(file, avatarKey)
            .continueWithTask { task ->
                val exception = task.exception
                if (exception != null) {
                    // Service errors keep their message inside AmazonFileTransferException, and
                    // any other failure becomes an Exception with no message.
                    val error = when (exception) {
                        is AmazonServiceException ->
                            AmazonFileTransferException(exception.localizedMessage ?: "no error found")
                        else -> Exception()
                    }
                    Tasks.forException(error)
                } else {
                    // Only the file name, not the full avatar key, is sent to updateAvatar.
                    AuthRepository().updateAvatar(fileName)
                }
            }
            .continueWithTask { task ->
                if (task.result == true) {
                    validateSession(getAuthenticatedToken(), getUid())
                } else {
                    Tasks.forResult(false)
                }
            }
    }

    fun buildSession(countryCode: String): RiderConfig? {
        // Returns null when signed out. The arguments are passed positionally as name, realName,
        // email, uid, token and country code.
        if (!isLoggedIn()) return null
        return RiderConfig(
            getUserFirstName(),
            getUserLastName(),
            getUserCountry(),
            getUid(),
            getAuthenticatedToken(),
            countryCode
        )
    }

    fun validateSession(token: String, userId: Int): Task<Boolean> {
        // The fetch only confirms the uid against the server; the fetched user is not stored, and
        // on success only the given token and uid are saved.
        return AuthRepository()
            .fetchUser(userId)
            .continueWithTask { newUser ->
                val error = newUser.exception
                if (error != null) {
                    Tasks.forException(
                        ProfileUpdateException(error.localizedMessage ?: "no message")
                    )
                } else {
                    saveToken(token)
                    saveUid(userId)
                    Tasks.forResult(true)
                }
            }
    }

    // Moves a token stored under the old "token" key to "authenticatedToken".
    private fun migrateLegacyToken() {
        // Returns early when no legacy token exists, and the old key is removed after copying so
        // the move happens once.
        val legacy = prefs.getString("token", null) ?: return
        saveToken(legacy)
        prefs.edit().remove("token").apply()
    }
}
