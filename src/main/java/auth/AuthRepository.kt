/*
 * Wraps the app's authentication, profile, story and social endpoints as Play services Tasks. Each
 * public method gets a call from ApiClient (authApi, publicApi or legacy) and passes it through
 * withExecutor. A converter step then uses ApiStatusCode.fromCode to turn the response code into a
 * Boolean, a DTO or a failed task with a typed exception. Login and sign-up run in two stages: a
 * handler logs analytics and, on success, returns UserSession.validateSession; a second step turns
 * that result into true or false. UserSession is the only shared state written here: a session id
 * on unlinked login, and user DTOs when fetched for the current user.
 */
package auth

import com.seltezo.esrandroid.uicomponents.walkthrough.WalkthroughType
import app.user.ResetPasswordDTO
import app.user.UserSocialGraphDTO
import app.auth.AuthProviderType
import app.api.ApiClient
import app.analytics.AnalyticsEventName
import app.analytics.EditProfileEvent
import app.analytics.EventLogger
import app.analytics.SignUpLogger
import app.api.dto.DashboardDto
import app.auth2.UserSession
import app.dto.GaragePostBody
import app.future.map
import app.future.then
import app.future.withExecutor
import app.network.errors.ApiStatusCode
import api.response2.ResetPasswordResponse
import com.seltezo.esrandroid.auth.data.dto.AccountStatusDTO
import com.seltezo.esrandroid.auth.data.dto.AuthProviderDTO
import com.seltezo.esrandroid.auth.data.dto.DocumentVersionDTO
import com.seltezo.esrandroid.auth.data.request.LoginRequestBody
import com.seltezo.esrandroid.auth.data.request.SignUpUserRequestBody
import com.seltezo.esrandroid.auth.data.response.AccountStatusResponse
import com.seltezo.esrandroid.auth.data.response.AuthenticationResponse
import com.seltezo.esrandroid.auth.data.response.PolicyResponse
import com.seltezo.esrandroid.teldalia.SponsorshipDTO
import com.seltezo.esrandroid.teldalia.SponsorshipResponse
import com.seltezo.esrandroid.data.ApiException
import com.seltezo.esrandroid.data.DataFormatException
import com.seltezo.esrandroid.data.NetworkingException
import com.seltezo.esrandroid.data.NoSponsorFoundException
import com.seltezo.esrandroid.data.ProfileUpdateException
import com.seltezo.esrandroid.data.UnlinkedAccountException
import com.seltezo.esrandroid.data.request.AvatarRequestBody
import com.seltezo.esrandroid.data.request.HomeLocationRequestBody
import com.seltezo.esrandroid.data.request.ProfileUpdateRequestBody
import com.seltezo.esrandroid.data.response.ConfirmationResponse
import com.seltezo.esrandroid.data.response.EmptyResponse
import com.seltezo.esrandroid.data.response.SimpleResponse
import com.seltezo.esrandroid.data.response.WalkthroughResponse
import com.seltezo.esrandroid.profile.models.ChangePasswordBody
import com.seltezo.esrandroid.profile.models.UserDTO
import com.seltezo.esrandroid.uicomponents.walkthrough.WalkthroughDTO
import com.google.android.gms.maps.model.LatLng
import retrofit2.Callback as ApiCallback
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import profilestats.isCurrentUser
import java.util.ArrayList
import autocomplete.RiderAutocompleteResponse as TermDefinition

class AuthRepository {
    /**
     * Sent as the platform field of the login and sign-up request bodies built here.
     */
    private val platform = "android"

    /**
     * Runs handleLoginResponse and then toBooleanTask, in that order. The analytics object is
     * created here with the provider type and filled in further by the handler, so every login
     * event carries the provider.
     */
    fun loginWithProvider(provider: AuthProviderDTO): Task<Boolean> {
        val data = LoginRequestBody(platform, provider)
        val analyticsData = JSONObject()
        analyticsData.put("provider", provider.type)
        return ApiClient.authApi().login(data)
            .withExecutor()
            .continueWithTask { handleLoginResponse(analyticsData, provider, it) }
            .continueWithTask<Boolean> { toBooleanTask(it) }
    }

    private fun handleLoginResponse(
        analyticsProperties: JSONObject,
        provider: AuthProviderDTO,
        task: Task<AuthenticationResponse>
    ): Task<Boolean> {
        // Any transport failure is replaced by NetworkingException, so the original exception does
        // not reach callers from this stage.
        if (task.exception != null) return Tasks.forException(NetworkingException())
        // The status check ignores case: "OK" and "ok" both pass. Success is decided by status
        // alone, before the numeric code is read.
        if (task.result != null && task.result!!.status.lowercase() == "ok") {
            // A missing token becomes the empty string and a missing user id becomes 0. Both go to
            // UserSession.validateSession, whose task becomes the login result.
            val token = task.result!!.payload.bearerToken ?: ""
            val userId = task.result!!.payload.userId ?: 0
            analyticsProperties.put("user_id", userId)
            EventLogger().log(AnalyticsEventName.LOGIN_SUCCESSFUL, analyticsProperties)
            return UserSession.validateSession(token, userId)
        }
        // Reached only when the status is not ok; the numeric code then picks the kind of failure.
        return when (
            ApiStatusCode.fromCode(task.result!!.code)
        ) {
            // For an unlinked provider the server's session id is stored before failing. Callers
            // recognise this case by the UnlinkedAccountException type.
            ApiStatusCode.AUTHENTICATION_PROVIDER_UNLINKED -> {
                UserSession
                    .saveSessionId(task.result!!.payload.sessionId.toString())
                Tasks.forException(UnlinkedAccountException())
            }
            else -> {
                // The provider type string is matched against each AuthProviderType value to pick
                // a provider-specific event. Any other type string falls back to LOGIN_FAILED.
                val eventName =
                    when (provider.type) {
                        AuthProviderType.ESR.value -> AnalyticsEventName.LOGIN_ESR_FAILED
                        AuthProviderType.GOOGLE.value -> AnalyticsEventName.LOGIN_GOOGLE_FAILED
                        AuthProviderType.APPLE.value -> AnalyticsEventName.LOGIN_APPLE_FAILED
                        AuthProviderType.FACEBOOK.value -> AnalyticsEventName.LOGIN_FACEBOOK_FAILED
                        else -> AnalyticsEventName.LOGIN_FAILED
                    }
                analyticsProperties.put("exception", task.result?.code)
                EventLogger().log(eventName, analyticsProperties)
                // The raw code becomes the DataFormatException message, so callers can tell
                // failure codes apart.
                Tasks.forException(DataFormatException(task.result!!.code.toString()))
            }
        }
    }

    /**
     * Builds the body from the social graph fields plus the accepted privacy policy version, with
     * the second constructor argument fixed to true. It then runs handleSignUpResponse and
     * toSignUpResult, the same two-stage shape as loginWithProvider.
     */
    fun signUp(
        provider: AuthProviderDTO,
        user: UserSocialGraphDTO,
        privacyPolicyVersion: Int
    ): Task<Boolean> {
        val username: String = user.userName
        val firstName: String = user.firstName
        val lastName: String = user.lastName
        val password: String = user.password
        val realName: String = user.realName
        val email: String = user.email

        val data =
            SignUpUserRequestBody(
                platform,
                true,
                username,
                firstName,
                lastName,
                password,
                realName,
                email,
                privacyPolicyVersion,
                provider
            )
        val analyticsData = JSONObject()
        analyticsData.put("provider", provider.type)
        return ApiClient.authApi().signUp(data)
            .withExecutor()
            .continueWithTask { handleSignUpResponse(analyticsData, provider, it) }
            .continueWithTask<Boolean> { toSignUpResult(it) }
    }

    private fun handleSignUpResponse(
        analyticsProperties: JSONObject,
        provider: AuthProviderDTO,
        task: Task<AuthenticationResponse>
    ): Task<Boolean> {
        // Uses isSuccessful rather than an exception check, so a cancelled call also becomes
        // NetworkingException.
        if (!task.isSuccessful) return Tasks.forException(NetworkingException())
        // Unlike login, a non-ok status fails at once with ApiException without reading the code.
        // Before failing, it logs a provider-specific event through SignUpLogger.
        if (task.result!!.status.lowercase() != "ok") {
            val eventName =
                when (provider.type) {
                    AuthProviderType.ESR.value -> AnalyticsEventName.SIGN_UP_ESR_FAILED
                    AuthProviderType.GOOGLE.value -> AnalyticsEventName.SIGN_UP_GOOGLE_FAILED
                    AuthProviderType.APPLE.value -> AnalyticsEventName.SIGN_UP_APPLE_FAILED
                    AuthProviderType.FACEBOOK.value -> AnalyticsEventName.SIGN_UP_FACEBOOK_FAILED
                    else -> AnalyticsEventName.SIGN_UP_FAILED
                }
            analyticsProperties.put("exception", task.result?.code)
            SignUpLogger().log(eventName, analyticsProperties)
            return Tasks.forException(ApiException())
        }
        // With status ok, the code decides the outcome. Profile-created and authenticated codes
        // both validate the session. An unlinked provider fails without saving a session id. Any
        // other code fails with DataFormatException carrying the code.
        return when (ApiStatusCode.fromCode(task.result!!.code)) {
            ApiStatusCode.AUTHENTICATION_SUCCESS_PROFILE_CREATED,
            ApiStatusCode.AUTHENTICATED_SUCCESS -> {
                // Same defaults as login: a null token becomes the empty string and a null user id
                // becomes 0.
                val token = task.result!!.payload.bearerToken ?: ""
                val userId = task.result!!.payload.userId ?: 0
                analyticsProperties.put("user_id", userId)
                SignUpLogger().log(AnalyticsEventName.SIGN_UP_SUCCESSFUL, analyticsProperties)
                UserSession.validateSession(token, userId)
            }
            ApiStatusCode.AUTHENTICATION_PROVIDER_UNLINKED ->
                Tasks.forException(UnlinkedAccountException())
            else -> Tasks.forException(DataFormatException(task.result!!.code.toString()))
        }
    }

    /**
     * Resolves with the payload only for GENERIC_SUCCESS; other codes fail with ApiException and
     * transport failures pass through.
     */
    fun fetchTermsOfService(): Task<DocumentVersionDTO> {
        return ApiClient.authApi().getTermsOfService()
            .withExecutor()
            .continueWithTask<DocumentVersionDTO> { toLatestPolicyDocument(it) }
    }

    /**
     * Goes through the public API. Success and failure are both logged by toPasswordResetResult.
     */
    fun resetPassword(email: String): Task<ResetPasswordDTO> {
        return ApiClient.publicApi().requestPasswordReset(email)
            .withExecutor()
            .continueWithTask { toPasswordResetResult(email, it) }
    }

    /**
     * Same outcome rules as fetchTermsOfService, applied to the privacy policy endpoint.
     */
    fun fetchPrivacyPolicy(): Task<DocumentVersionDTO> {
        return ApiClient.authApi().getPrivacyPolicy()
            .withExecutor()
            .continueWithTask<DocumentVersionDTO> { toPolicyDocument(it) }
    }

    /**
     * See toSponsorshipDto for how a missing sponsor is told apart from other failures.
     */
    fun fetchSponsorship(): Task<SponsorshipDTO> {
        return ApiClient.authApi().getSponsorship()
            .withExecutor()
            .continueWithTask<SponsorshipDTO> { toSponsorshipDto(it) }
    }

    /**
     * Calls the getEmailVerification endpoint and resolves true whenever that call completes
     * without an exception. The response code is never read.
     */
    fun clearSession(): Task<Boolean> {
        return ApiClient.authApi().getEmailVerification()
            .withExecutor()
            .continueWithTask { toTrueResult(it) }
    }

    /**
     * Calls confirmEmailVerification. The result is true only for GENERIC_SUCCESS, and a transport
     * failure keeps its original exception.
     */
    fun logout(): Task<Boolean> {
        return ApiClient.authApi().confirmEmailVerification()
            .withExecutor()
            .continueWithTask { toLogoutResult(it) }
    }

    /**
     * Resolves with the server's available flag for the given name.
     */
    fun checkUsernameAvailable(username: String): Task<Boolean> {
        return ApiClient.publicApi().validateUsername(username)
            .withExecutor()
            .map { it.data.available }
    }

    fun checkEmailAvailable(email: String): Task<Boolean> {
        return ApiClient.publicApi().validateEmail(email).withExecutor()
            .map { it.data.available }
    }

    /**
     * Calls deletePrivacyPreference with the given type and reports whether the code is
     * GENERIC_SUCCESS.
     */
    fun sendVerification(type: String): Task<Boolean> {
        return ApiClient.authApi().deletePrivacyPreference(type)
            .withExecutor()
            .continueWithTask { toUpdateResult(it) }
    }

    /**
     * The result is nullable because on success it is the server's confirmation.updated value,
     * which may be absent.
     */
    fun updateAvatar(avatarId: String): Task<Boolean?> {
        val data = AvatarRequestBody(avatarId)
        return ApiClient.authApi().uploadAvatar(data)
            .withExecutor()
            .continueWith { toAvatarUpdateResult(it) }
    }

    /**
     * Only PROFILE_SUCCESS counts as success. Any other code is logged with its error value, and
     * the task fails with a ProfileUpdateException whose message is that value.
     */
    fun updateProfile(user: ProfileUpdateRequestBody, userId: Int): Task<Boolean> {
        return ApiClient.authApi().updateUser(userId, user)
            .withExecutor()
            .then { task: SimpleResponse ->
                val code = ApiStatusCode.fromCode(task.code)
                if (code == ApiStatusCode.PROFILE_SUCCESS) {
                    EditProfileEvent().log(AnalyticsEventName.ApiProfileEditSuccess)
                    return@then Tasks.forResult(true)
                } else {
                    val analyticsData = JSONObject()
                    analyticsData.put("exception", code.error)
                    EditProfileEvent().log(AnalyticsEventName.ApiProfileEditFailed, analyticsData)
                    return@then Tasks.forException(ProfileUpdateException(code.error.toString()))
                }
            }
    }

    /**
     * A null LatLng sends null latitude and longitude. With continueWith and
     * toLocationUpdateResult, this step yields a plain Boolean rather than a failed task.
     */
    fun updateHomeLocation(latLong: LatLng?): Task<Boolean> {
        val homeLocation = HomeLocationRequestBody(latLong?.latitude, latLong?.longitude)
        return ApiClient.authApi().setHomeLocation(homeLocation)
            .withExecutor()
            .continueWith { toLocationUpdateResult(it) }
    }

    /**
     * Sends the id to setNotificationStatus. The result is true only for GENERIC_SUCCESS, and
     * transport failures pass through unchanged.
     */
    fun deleteUser(id: String): Task<Boolean> {
        return ApiClient.authApi().setNotificationStatus(id)
            .withExecutor()
            .continueWithTask { toDeleteResult(it) }
    }

    /**
     * Because of continueWith and toPasswordChangeResult, both network and server failures end as
     * false, never as an exception.
     */
    fun changePassword(oldPassword: String, newPassword: String): Task<Boolean> {
        val changePassword = ChangePasswordBody(oldPassword, newPassword)
        return ApiClient.authApi().changePassword(changePassword)
            .withExecutor()
            .continueWith { toPasswordChangeResult(it) }
    }

    /**
     * Sends the version to acceptPrivacyPolicy; the result is true only for GENERIC_SUCCESS.
     */
    fun fetchPolicyVersion(version: Int): Task<Boolean> {
        return ApiClient.authApi().acceptPrivacyPolicy(version)
            .withExecutor()
            .continueWithTask { toVersionResult(it) }
    }

    /**
     * Compares the raw response code with the error value of StoryLikeSuccess; any other code maps
     * to false.
     */
    fun likeStory(storyId: Int): Task<Boolean> {
        return ApiClient.authApi().voteStory(storyId).withExecutor()
            .map { it.code == ApiStatusCode.StoryLikeSuccess.error }
    }

    /**
     * Same rule as likeStory, checked against StoryUnlikeSuccess.
     */
    fun unlikeStory(storyId: Int): Task<Boolean> {
        return ApiClient.authApi().deleteStoryVote(storyId).withExecutor()
            .map { it.code == ApiStatusCode.StoryUnlikeSuccess.error }
    }

    /**
     * Resolves with the ids list from the following response as returned.
     */
    fun fetchFollowingIds(userId: Int): Task<ArrayList<Int>> {
        return ApiClient.publicApi().getUserFollowing(userId).withExecutor()
            .map { it.ids }
    }

    /**
     * Passes the authenticated token from UserSession explicitly as a call argument.
     */
    fun fetchFavoriteIds(): Task<ArrayList<Int>> {
        return ApiClient.publicApi().getLikedStoriesSync(UserSession.getAuthenticatedToken())
            .withExecutor()
            .map { it.ids }
    }

    /**
     * Calls the legacy deleteStory endpoint with both ids and resolves with its success flag.
     */
    fun checkStoryLiked(userId: Int, storyId: Int): Task<Boolean> {
        return ApiClient.legacy.deleteStory(userId, storyId).withExecutor()
            .map { it.success }
    }

    /**
     * Resolves with the dashboard DTO nested in the response.
     */
    fun fetchProfileSummary(userId: Int): Task<DashboardDto> {
        return ApiClient.publicApi().getUserDashboard(userId).withExecutor()
            .map { it.dashboardDTO }
    }

    /**
     * Posts a GaragePostBody built from both ids to the legacy API and resolves with its success
     * flag.
     */
    fun reportStory(userId : Int, storyId: Int): Task<Boolean> {
        return ApiClient.legacy.postGarage(GaragePostBody(userId, storyId)).withExecutor()
            .map { it.success }
    }

    /**
     * Calls followUser and resolves true when the code matches GENERIC_SUCCESS.
     */
    fun isFollowing(userId: Int): Task<Boolean> {
        return ApiClient.authApi().followUser(userId).withExecutor()
            .map { it.code == ApiStatusCode.GENERIC_SUCCESS.error }
    }

    /**
     * Calls unfollowUser and resolves true when the code matches GENERIC_SUCCESS.
     */
    fun checkFollowStatus(userId: Int): Task<Boolean> {
        return ApiClient.authApi().unfollowUser(userId).withExecutor()
            .map { it.code == ApiStatusCode.GENERIC_SUCCESS.error }
    }

    /**
     * See toAccountStatus: only GENERIC_SUCCESS yields the payload.
     */
    fun fetchAccountStatus(): Task<AccountStatusDTO> {
        return ApiClient.authApi().getAccountStatus()
            .withExecutor()
            .continueWithTask<AccountStatusDTO> { toAccountStatus(it) }
    }

    /**
     * The request uses the walkthrough type's apiName. GENERIC_SUCCESS yields the walkthroughDTO;
     * any other code fails with ApiException.
     */
    fun fetchWalkthrough(module: WalkthroughType): Task<WalkthroughDTO> {
        return ApiClient.authApi().getWalkthroughModule(module.apiName)
            .withExecutor()
            .continueWithTask<WalkthroughDTO> { toWalkthroughDto(it) }
    }

    /**
     * Calls setPrivacyPreference with the type; the result is true only for GENERIC_SUCCESS.
     */
    fun setSetting(type : String): Task<Boolean> {
        return ApiClient.authApi().setPrivacyPreference(type)
            .withExecutor()
            .continueWithTask { toSettingResult(it) }
    }

    /**
     * After mapping to the user DTO, saves it in UserSession when isCurrentUser holds. The same
     * task is then returned, so callers get the user unchanged.
     */
    fun fetchUser(id: Int): Task<UserDTO> {
        return ApiClient.authApi().getUser(id).withExecutor()
            .map { it.userDTO }
            .continueWithTask {
                // This runs inside the chain, so the session copy is updated before the caller's
                // continuation sees the user.
                if (it.result!!.isCurrentUser()) {
                    UserSession.saveUser(it.result!!)
                }
                return@continueWithTask it
            }
    }

    /**
     * Same session-saving rule as fetchUser, but the user is looked up by name.
     */
    fun fetchUserByName(name: String): Task<UserDTO> {
        return ApiClient.authApi().getUserByName(name).withExecutor()
            .map { it.userDTO }
            .continueWithTask { task: Task<UserDTO> ->
                if (task.result!!.isCurrentUser()) {
                    UserSession.saveUser(task.result!!)
                }
                return@continueWithTask task
            }
    }

    /**
     * Unlike the other methods, this returns nothing and uses no Task. The Retrofit call is
     * enqueued and its outcome goes only to the given callback.
     */
    fun lookupTerm(term: String, callBack: ApiCallback<TermDefinition>) {
        ApiClient.legacy.getRiderAutocomplete(term).enqueue(callBack)
    }

    /**
     * Stateless converters from a completed response Task to the value or task that each public
     * method returns; none of them touch instance state.
     */
    companion object {
        /**
         * A failed call returns false without logging. A non-success code also returns false, but
         * first logs the location-edit failure event with the code's error value.
         */
        private fun toLocationUpdateResult(task: Task<SimpleResponse>): Boolean {
            if (!task.isSuccessful) return false
            val code = ApiStatusCode.fromCode(task.result!!.code)
            if (code == ApiStatusCode.GENERIC_SUCCESS) {
                return true
            } else {
                val analyticsData = JSONObject()
                analyticsData.put("exception", code.error)
                EditProfileEvent().log(AnalyticsEventName.ActionProfileEditLocationFailed, analyticsData)
                return false
            }
        }

        /**
         * A failed call logs the avatar event without details and returns false. On
         * GENERIC_SUCCESS the result is confirmation.updated, or null if either part is missing.
         * Any other code throws, which inside continueWith fails the task with
         * IllegalArgumentException; its message is the analytics JSON.
         */
        private fun toAvatarUpdateResult(task: Task<ConfirmationResponse>): Boolean? {
            if (!task.isSuccessful) {
                EditProfileEvent().log(AnalyticsEventName.ActionProfileEditAvatarFailed)
                return false
            }

            val code = ApiStatusCode.fromCode(task.result!!.code)
            if (code == ApiStatusCode.GENERIC_SUCCESS) {
                return task.result?.confirmation?.updated
            } else {
                val analyticsData = JSONObject()
                analyticsData.put("exception", code.error)
                EditProfileEvent().log(AnalyticsEventName.ActionProfileEditAvatarFailed, analyticsData)
                throw IllegalArgumentException(analyticsData.toString())
            }
        }

        /**
         * A transport failure keeps its original exception. Otherwise the result is true only for
         * GENERIC_SUCCESS, so other codes give false rather than a failure.
         */
        private fun toDeleteResult(task: Task<EmptyResponse>): Task<Boolean> {
            if (task.exception != null) return Tasks.forException(task.exception!!)
            val response = ApiStatusCode.fromCode(task.result!!.code)
            return Tasks.forResult(response == ApiStatusCode.GENERIC_SUCCESS)
        }

        /**
         * Returns false both for a transport failure and for any non-success code, so callers
         * cannot tell the two apart.
         */
        private fun toPasswordChangeResult(task: Task<EmptyResponse>): Boolean {
            return if (task.exception == null) {
                val response = ApiStatusCode.fromCode(task.result!!.code)
                response == ApiStatusCode.GENERIC_SUCCESS
            } else false
        }

        /**
         * Same rule as toDeleteResult: the exception passes through, and otherwise the result is
         * true only for GENERIC_SUCCESS.
         */
        private fun toUpdateResult(task: Task<EmptyResponse>): Task<Boolean> {
            if (task.exception != null) return Tasks.forException(task.exception!!)
            val response = ApiStatusCode.fromCode(task.result!!.code)
            return Tasks.forResult(response == ApiStatusCode.GENERIC_SUCCESS)
        }

        /**
         * Same rule as toUpdateResult, used for setSetting.
         */
        private fun toSettingResult(task: Task<EmptyResponse>): Task<Boolean> {
            if (task.exception != null) return Tasks.forException(task.exception!!)
            val response = ApiStatusCode.fromCode(task.result!!.code)
            return Tasks.forResult(response == ApiStatusCode.GENERIC_SUCCESS)
        }

        /**
         * Turns the session-validation result into a strict Boolean. A null result becomes false,
         * true stays true, and an exception passes through unchanged.
         */
        private fun toBooleanTask(task: Task<Boolean>): Task<Boolean> {
            if (task.exception != null) return Tasks.forException(task.exception!!)
            return if (task.result != null && task.result!!) {
                Tasks.forResult(true)
            } else {
                Tasks.forResult(false)
            }
        }

        /**
         * NO_SPONSOR_FOUND gets its own exception type, so callers can handle a missing sponsor
         * apart from other codes, which all become ApiException.
         */
        private fun toSponsorshipDto(task: Task<SponsorshipResponse>): Task<SponsorshipDTO> {
            if (task.exception != null) return Tasks.forException(task.exception!!)
            return when (ApiStatusCode.fromCode(task.result!!.code)) {
                ApiStatusCode.GENERIC_SUCCESS -> Tasks.forResult(task.result!!.payload!!)
                ApiStatusCode.NO_SPONSOR_FOUND -> Tasks.forException(NoSponsorFoundException())
                else -> Tasks.forException(ApiException())
            }
        }

        private fun toWalkthroughDto(task: Task<WalkthroughResponse>): Task<WalkthroughDTO> {
            return when (ApiStatusCode.fromCode(task.result!!.code)) {
                ApiStatusCode.GENERIC_SUCCESS -> Tasks.forResult(task.result!!.walkthroughDTO)
                else -> Tasks.forException(ApiException())
            }
        }

        /**
         * An exception passes through; otherwise the result is true only for GENERIC_SUCCESS.
         */
        private fun toVersionResult(task: Task<EmptyResponse>): Task<Boolean> {
            return if (task.exception != null) Tasks.forException(task.exception!!)
            else Tasks.forResult(ApiStatusCode.fromCode(task.result!!.code) == ApiStatusCode.GENERIC_SUCCESS)
        }

        /**
         * An exception passes through; GENERIC_SUCCESS yields the payload and any other code
         * yields ApiException.
         */
        private fun toAccountStatus(task: Task<AccountStatusResponse>): Task<AccountStatusDTO> {
            if (task.exception != null) return Tasks.forException(task.exception!!)
            return when (ApiStatusCode.fromCode(task.result!!.code)) {
                ApiStatusCode.GENERIC_SUCCESS -> Tasks.forResult(task.result!!.payload)
                else -> Tasks.forException(ApiException())
            }
        }

        /**
         * Same shape as toVersionResult, used for logout.
         */
        private fun toLogoutResult(task: Task<EmptyResponse>): Task<Boolean> {
            return if (task.exception != null) Tasks.forException(task.exception!!)
            else Tasks.forResult(ApiStatusCode.fromCode(task.result!!.code) == ApiStatusCode.GENERIC_SUCCESS)
        }

        /**
         * Only the presence of an exception matters; the response body is never read, so any
         * completed call gives true.
         */
        private fun toTrueResult(task: Task<EmptyResponse>): Task<Boolean> {
            return if (task.exception != null) Tasks.forException(task.exception!!)
            else Tasks.forResult(true)
        }

        /**
         * Same normalisation as toBooleanTask, applied after handleSignUpResponse: null becomes
         * false and exceptions pass through.
         */
        private fun toSignUpResult(task: Task<Boolean>): Task<Boolean> {
            if (task.exception != null) return Tasks.forException(task.exception!!)
            return if (task.result != null && task.result!!) {
                Tasks.forResult(true)
            } else {
                Tasks.forResult(false)
            }
        }

        /**
         * An exception passes through; GENERIC_SUCCESS yields the payload and any other code
         * yields ApiException.
         */
        private fun toLatestPolicyDocument(task: Task<PolicyResponse>): Task<DocumentVersionDTO> {
            if (task.exception != null) return Tasks.forException(task.exception!!)
            return when (ApiStatusCode.fromCode(task.result!!.code)) {
                ApiStatusCode.GENERIC_SUCCESS -> Tasks.forResult(task.result!!.payload)
                else -> Tasks.forException(ApiException())
            }
        }

        /**
         * A transport failure or a null body logs RESET_PASSWORD_FAILED, with the code when a body
         * exists, and fails with ApiException. The code is not otherwise checked: any non-null
         * body counts as success and its resetPasswordDTO is returned.
         */
        private fun toPasswordResetResult(
            email: String,
            resetPassword: Task<ResetPasswordResponse>
        ): Task<ResetPasswordDTO> {
            if (resetPassword.exception != null || resetPassword.result == null) {
                val analyticsData = JSONObject()
                analyticsData.put("exception", resetPassword.result?.code)
                EventLogger().log(AnalyticsEventName.RESET_PASSWORD_FAILED, analyticsData)
                return Tasks.forException(ApiException())
            } else {
                val analyticsData = JSONObject()
                analyticsData.put("email", email)
                EventLogger().log(AnalyticsEventName.RESET_PASSWORD_SUCCESSFUL, analyticsData)
                return Tasks.forResult(resetPassword.result!!.resetPasswordDTO)
            }
        }

        /**
         * Same outcome rules as toLatestPolicyDocument, used for the privacy policy.
         */
        private fun toPolicyDocument(task: Task<PolicyResponse>): Task<DocumentVersionDTO> {
            if (task.exception != null) return Tasks.forException(task.exception!!)
            return when (ApiStatusCode.fromCode(task.result!!.code)) {
                ApiStatusCode.GENERIC_SUCCESS -> Tasks.forResult(task.result!!.payload)
                else -> Tasks.forException(ApiException())
            }
        }
    }
}
