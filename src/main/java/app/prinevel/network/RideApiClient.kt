/*
 * Wraps the ride backend's HTTP API for ride upload, deletion and download, incident create,
 * cancel and escalate, and the FNOC configuration and preference calls. Every request first builds
 * a new OkHttp client with the auth-token, request and client-auth interceptors, then a Retrofit
 * service with the JSON converter and a base URL chosen from RiderPrefs. Task-returning methods
 * chain a continuation that logs through RideTracker and turns the outcome into Tasks.forResult or
 * Tasks.forException. Suspend methods run the request on Dispatchers.IO and map server codes and
 * thrown exceptions into ApiResult values. The incident methods also check network readiness and
 * the session first. The only shared state read is the RiderPrefs instance.
 */
package app.prinevel.network

import app.config.RiderPrefs
import app.contact.StorageApiVersion
import app.core.Endpoint
import app.teldalia.model.AbortReason
import contacts.Contacts
import app.extensions.toCoordinateDTO
import app.interceptor.AuthTokenInterceptor
import app.interceptor.ClientAuthInterceptor
import app.interceptor.RequestInterceptor
import app.progress.ProgressResponseBody
import app.ride.Readiness
import app.ride.toTask as asTask
import app.elnovia.LogEvent
import app.elnovia.RideTracker
import com.seltezo.prinevel.api.body.CreateIncidentPostBody
import com.seltezo.prinevel.api.body.EscalatedIncidentPostBody
import com.seltezo.prinevel.api.body.RideUploadDTO
import com.seltezo.prinevel.api.dto.EmergencyContactDTO
import com.seltezo.prinevel.api.dto.EscalatedIncidentDTO
import com.seltezo.prinevel.api.dto.FNOCConfigurationDTO
import com.seltezo.prinevel.api.dto.FNOCPreferenceDTO
import com.seltezo.prinevel.api.dto.IncidentDTO
import com.seltezo.prinevel.api.response.RideUploadResponse
import com.seltezo.prinevel.exception.ApiGeneralException
import com.seltezo.prinevel.exception.IOException
import com.seltezo.prinevel.rennenia.data.dto.RenneNiaDTO
import com.seltezo.prinevel.rennenia.data.response.EmptyResponse
import com.seltezo.prinevel.rennenia.data.response.SyncRidesResponse
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Retrofit
import serialization.retrofit.toConverterFactory
import javax.inject.Inject

/**
 * Implements RideIncidentRepository. analytics and logger are both RideTracker parameters: ride
 * upload results go to analytics, and every other event goes to logger.
 */
class RideApiClient @Inject constructor(
    private val networkUtils: Readiness,
    private val analytics: RideTracker,
    private val emergencyContactProvider: Contacts,
    private val sdkSettings: RiderPrefs,
    private val logger: RideTracker
) : RideIncidentRepository {

    /**
     * ignoreUnknownKeys lets responses carry fields the DTOs do not declare. coerceInputValues
     * replaces a null or unknown enum value with the property default when the property is
     * non-null. encodeDefaults writes default-valued properties into request bodies.
     */
    object JsonSettings {
        fun configureJson(jsonBuilder: JsonBuilder) {
            jsonBuilder.ignoreUnknownKeys = true
            jsonBuilder.coerceInputValues = true
            jsonBuilder.encodeDefaults = true
        }
    }

    /**
     * Network interceptor that swaps the response body for a ProgressResponseBody, so the listener
     * is told about progress as the caller reads the body. The !! assumes the proceeded response
     * has a body.
     */
    class ProgressInterceptor(private val listener: ProgressListener) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            return response.newBuilder().body(
                ProgressResponseBody(
                    response.body!!,
                    listener
                )
            ).build()
        }
    }

    // The ride API shares the v5 API's servers: the live entry of the endpoint setting, and for
    // development the local entry when one is offered.
    private val prodBaseUrl get() = Endpoint.Live.baseUrl
    /**
     * The Local entry is looked up by its name through Endpoint.fromName, so the URL is whatever
     * fromName returns for that name.
     */
    private val testBaseUrl get() = Endpoint.fromName(Endpoint.Local.endpointName).baseUrl
    /**
     * The base URL and auth token are read when a client is built: each call builds one, so a
     * sign-in or an endpoint change reaches the next call.
     */
    private val apiService: RideTeldaliaApi get() = buildDefaultApi()

    private fun buildDefaultApi(): RideTeldaliaApi {
        return buildApi(newRetrofitBuilder())
    }

    /**
     * Only syncRide uses this. The progress interceptor is added after the client-auth network
     * interceptor, so it sits closer to the network and wraps the body before the response passes
     * back through client auth.
     */
    private fun buildProgressApi(progressListener: ProgressListener): RideTeldaliaApi {
        val builder = newRetrofitBuilder().apply {
            addNetworkInterceptor(ProgressInterceptor(progressListener))
        }
        return buildApi(builder)
    }

    /**
     * The base URL is fixed when this service is built, so a later change to the developer flag
     * only reaches services built after it.
     */
    private fun buildApi(builder: OkHttpClient.Builder): RideTeldaliaApi {
        val mediaType = "application/json".toMediaType()
        val jsonConfiguration: JsonBuilder.() -> Unit = { JsonSettings.configureJson(this) }

        return Retrofit.Builder()
            .baseUrl(selectBaseUrl())
            .client(builder.build())
            .addConverterFactory(Json(builderAction = jsonConfiguration).toConverterFactory(mediaType))
            .build()
            .create(RideTeldaliaApi::class.java)
    }

    /**
     * Returns the builder rather than a built client, so buildProgressApi can add interceptors
     * before build. A missing token becomes an empty string, so AuthTokenInterceptor always gets a
     * String. The two application interceptors run in the order they are added: the token one
     * first, then RequestInterceptor. Client auth is a network interceptor, so it runs once per
     * network request.
     */
    private fun newRetrofitBuilder(): OkHttpClient.Builder {
        val token = sdkSettings.authToken ?: ""
        val clientAuthentication = ClientAuthInterceptor(sdkSettings.status)

        val authTokenInterceptor =
            AuthTokenInterceptor(
                token
            )

        val contentType = "application/json".toMediaType()

        return OkHttpClient.Builder()
            .addInterceptor(authTokenInterceptor)
            .addInterceptor(RequestInterceptor())
            .addNetworkInterceptor(clientAuthentication)
    }

    private fun selectBaseUrl(): String {
        // The development flag is the one PrineVelManager.setDeveloperMode sets from the endpoint.
        return if (sdkSettings.isDeveloperBuild) testBaseUrl else prodBaseUrl
    }

    /**
     * Readiness is checked first, so with no network and no session the reason is NoNetwork. A
     * null result means the request may go ahead. Only the three incident methods call this.
     */
    private fun validateNetworkState(): ErrorReason? {
        if (!networkUtils.isReady) return ErrorReason.NoNetwork
        if (!sdkSettings.hasValidSession) return ErrorReason.RiderNotDefined
        return null
    }

    /**
     * Holds no state of its own: the getter reads isDeveloper on RiderPrefs and the setter writes
     * developerMode there.
     */
    override var isSyncing: Boolean
        get() = sdkSettings.isDeveloper
        set(mode) {
        sdkSettings.developerMode = mode
    }

    override fun uploadRide(rideUploadDTO: RideUploadDTO): Task<Boolean> {
        return apiService.uploadRide(rideUploadDTO).asTask().continueWithTask(this::handleRideUploadResult)
    }

    /**
     * A transport failure is tracked as RideUploadFailure and re-raised unchanged. Otherwise the
     * server's code decides the result: a non-null getError fails the task with that error's
     * exception, and a null one yields true. For example, a code mapping to DuplicateRideUpload is
     * logged as DuplicateRideError, and the task fails instead of returning true.
     */
    private fun handleRideUploadResult(response: Task<RideUploadResponse>): Task<Boolean> {
        response.exception?.let {
            analytics.trackError(LogEvent.RideUploadFailure, it, null)
            return Tasks.forException(it)
        }

        val error = ErrorCode.fromCode(response.result.code)
        val errorObject = error.getError()
        if (errorObject != null) {
            val logEvent = when (error) {
                ErrorCode.DuplicateRideUpload -> LogEvent.DuplicateRideError
                else -> LogEvent.RideUploadFailure
            }
            analytics.trackEvent(logEvent, errorObject.toJson())
            return Tasks.forException(errorObject.toException())
        }
        return Tasks.forResult(true)
    }


    /**
     * The lambda parameter named reason shadows the AbortReason parameter only inside the let. The
     * request below uses the AbortReason's apiType. A failed check is logged and returned without
     * any request.
     */
    override suspend fun cancelIncident(id: Long, reason: AbortReason): ApiResult<IncidentDTO> {
        val logEvent = LogEvent.IncidentCancelFailure
        // Early validation logging
        validateNetworkState()?.let { reason ->
            val error = ApiResult.ConfigurationError(reason)
            logger.trackEvent(logEvent, error.toJsonObject())
            return error
        }

        // A server code that is not a success gives ServiceError, and a success with no payload
        // gives Ignored. Neither is logged here. Only the catch path logs, and only when
        // toJsonObject returns non-null.
        return withContext(Dispatchers.IO) {
            try {
                val response = apiService.cancelIncident(id, reason.apiType)

                val errorCode = ErrorCode.fromCode(response.code)
                when {
                    !errorCode.isSuccess -> ApiResult.ServiceError(errorCode)
                    else -> {
                        val payload = response.payload
                        if (payload != null) {
                            ApiResult.Success(payload)
                        } else {
                            ApiResult.Ignored
                        }
                    }
                }
            } catch (exception: Throwable) {
                // Only an HttpException with status 401 becomes AuthenticationFailure. Any other
                // HTTP status, the imported com.seltezo IOException, and every other Throwable all
                // become NetworkFailure.
                exception.let {
                    val error = when (it) {
                        is HttpException -> {
                            if (it.code() == 401) {
                                ApiResult.AuthenticationFailure
                            } else {
                                ApiResult.NetworkFailure
                            }
                        }

                        is IOException -> ApiResult.NetworkFailure
                        else -> ApiResult.NetworkFailure
                    }
                    error.toJsonObject()?.let { logger.trackEvent(logEvent, it) }
                    error
                }
            }
        }
    }

    /**
     * Runs the same session check as cancelIncident before reading the rider fields. It builds the
     * body from RiderPrefs and maps the response and exceptions the same way.
     */
    override suspend fun createIncident(
        isTest: Boolean,
        position: LatLng,
        rideId: String,
        isActive: Boolean,
        providerId: String
    ): ApiResult<IncidentDTO> {
        val logEvent = LogEvent.IncidentCreateFailure
        // Early validation logging
        validateNetworkState()?.let { reason ->
            val error = ApiResult.ConfigurationError(reason)
            logger.trackEvent(logEvent, error.toJsonObject())
            return error
        }

        // guid holds riderName and riderId holds realName; they fill riderName and riderRealName
        // in the body. Each !! throws if the value is null, even after the session check passes.
        val guid = sdkSettings.riderName!!
        val riderId = sdkSettings.realName!!

        val riderEmail = sdkSettings.riderEmail!!

        // The second and third constructor parameters keep their defaults
        val postBody = CreateIncidentPostBody(
            isTest,
            riderName = guid,
            riderRealName = riderId,
            riderEmail = riderEmail,
            riderPosition = position.toCoordinateDTO(),
            rideId = rideId,
            isTeldaliaActive = isActive,
            fnocProvider = providerId
        )

        return withContext(Dispatchers.IO) {
            try {
                val response = apiService.createIncident(
                    postBody
                )

                val errorCode = ErrorCode.fromCode(response.code)
                when {
                    !errorCode.isSuccess -> ApiResult.ServiceError(errorCode)
                    else -> {
                        val payload = response.payload
                        if (payload != null) {
                            ApiResult.Success(payload)
                        } else {
                            ApiResult.Ignored
                        }
                    }
                }
            } catch (exception: Throwable) {
                exception.let {
                    val error = when (it) {
                        is HttpException -> {
                            if (it.code() == 401) {
                                ApiResult.AuthenticationFailure
                            } else {
                                ApiResult.NetworkFailure
                            }
                        }

                        is IOException -> ApiResult.NetworkFailure
                        else -> ApiResult.NetworkFailure
                    }
                    error.toJsonObject()?.let { logger.trackEvent(logEvent, it) }
                    error
                }
            }
        }
    }

    /**
     * The emergency contacts are read on the caller's context before the switch to IO. Each
     * contact's name, email, sms and call values are copied into an EmergencyContactDTO. An empty
     * contact list sends an empty list.
     */
    override suspend fun escalateIncident(
        id: Long,
        position: LatLng,
        riderResponsive: Boolean
    ): ApiResult<EscalatedIncidentDTO> {
        val logEvent = LogEvent.IncidentEscalateFailure
        // Early validation logging
        validateNetworkState()?.let { reason ->
            val error = ApiResult.ConfigurationError(reason)
            logger.trackEvent(logEvent, error.toJsonObject())
            return error
        }

        val emergencyContactDTOS =
            emergencyContactProvider.getContacts().map {
                EmergencyContactDTO(
                    it.name,
                    it.email,
                    it.sms,
                    it.call
                )
            }

        // The action is the literal "escalate", and the contacts go in as a new ArrayList. The
        // result mapping matches cancelIncident.
        val postBody = EscalatedIncidentPostBody(
            "escalate",
            position.toCoordinateDTO(),
            ArrayList(emergencyContactDTOS),
            riderResponsive
        )

        return withContext(Dispatchers.IO) {
            try {
                val response = apiService.escalateIncident(
                    id,
                    postBody
                )

                val errorCode = ErrorCode.fromCode(response.code)
                when {
                    !errorCode.isSuccess -> ApiResult.ServiceError(errorCode)
                    else -> {
                        val payload = response.payload
                        if (payload != null) {
                            ApiResult.Success(payload)
                        } else {
                            ApiResult.Ignored
                        }
                    }
                }
            } catch (exception: Throwable) {
                exception.let {
                    val error = when (it) {
                        is HttpException -> {
                            if (it.code() == 401) {
                                ApiResult.AuthenticationFailure
                            } else {
                                ApiResult.NetworkFailure
                            }
                        }

                        is IOException -> ApiResult.NetworkFailure
                        else -> ApiResult.NetworkFailure
                    }
                    error.toJsonObject()?.let { logger.trackEvent(logEvent, it) }
                    error
                }
            }
        }
    }

    /**
     * The ids are sent as a single comma-joined argument and logged under ride_guid. For example,
     * ["a1", "b2"] becomes "a1,b2", and an empty list becomes "".
     */
    fun deleteRides(rideIds: List<String>): Task<Boolean> {
        val attributes = rideIds.joinToString(separator = ",")
        val properties = JSONObject()
        properties.put("ride_guid", attributes)
        val rideTask = apiService.deleteRides(attributes).asTask()
        return rideTask.continueWithTask { rider: Task<*> ->
            this.handleDeleteRideResult(
                properties,
                rider
            )
        }
    }

    /**
     * Builds a client just for this download so that only this call reports progress to
     * progressListener. The StorageApiVersion picks the version argument through getApiType. The
     * ride guid is kept in properties for the success or failure log.
     */
    fun syncRide(
        rideGuid: String,
        type: StorageApiVersion,
        progressListener: ProgressListener
    ): Task<ResponseBody> {
        val properties = JSONObject()
        properties.put("ride_guid", rideGuid)
        val syncApi = buildProgressApi(progressListener)
        val apiVersion = type.getApiType()
        val rideTask = syncApi.syncRide(rideGuid, apiVersion, 9).asTask()
        return rideTask.continueWithTask { rider: Task<ResponseBody> ->
            this.handleSyncRideResult(
                properties,
                rider
            )
        }
    }

    /**
     * Calls buildDefaultApi directly, which builds the same kind of client the apiService getter
     * does.
     */
    fun syncRides(): Task<ArrayList<RenneNiaDTO>> {
        val syncTask = buildDefaultApi().syncRides().asTask()
        return syncTask.continueWithTask { rider: Task<SyncRidesResponse> ->
            this.handleSyncMetaResult(
                rider
            )
        }
    }

    /**
     * Unlike the incident methods, this skips validateNetworkState, so a missing network shows up
     * only as NetworkFailure from the catch. Failures are logged under ErrorUnknown.
     */
    suspend fun fetchFnocConfiguration(): ApiResult<FNOCConfigurationDTO> {
        val logEvent = LogEvent.ErrorUnknown

        return withContext(Dispatchers.IO) {
            try {
                // The request has no body
                val response = apiService.getFnocConfiguration()

                val errorCode = ErrorCode.fromCode(response.code)
                when {
                    !errorCode.isSuccess -> ApiResult.ServiceError(errorCode)
                    else -> {
                        val payload = response.payload
                        if (payload != null) {
                            ApiResult.Success(payload)
                        } else {
                            ApiResult.Ignored
                        }
                    }
                }
            } catch (exception: Throwable) {
                exception.let {
                    val error = when (it) {
                        is HttpException -> {
                            if (it.code() == 401) ApiResult.AuthenticationFailure
                            else ApiResult.NetworkFailure
                        }

                        is IOException -> ApiResult.NetworkFailure
                        else -> ApiResult.NetworkFailure
                    }

                    error.toJsonObject()?.let { logger.trackEvent(logEvent, it) }
                    error
                }
            }
        }
    }

    /**
     * Uses the same code-to-ApiResult and exception mapping as fetchFnocConfiguration, and also
     * skips the readiness and session check.
     */
    suspend fun setFnocPreference(fnocPreference: FNOCPreferenceDTO): ApiResult<EmptyResponse> {
        val logEvent = LogEvent.ErrorUnknown

        return withContext(Dispatchers.IO) {
            try {
                val response = apiService.updateFnocPreference(fnocPreference)

                val errorCode = ErrorCode.fromCode(response.code)
                when {
                    !errorCode.isSuccess -> ApiResult.ServiceError(errorCode)
                    else -> {
                        val payload = response.payload
                        if (payload != null) {
                            ApiResult.Success(payload)
                        } else {
                            ApiResult.Ignored
                        }
                    }
                }
            } catch (exception: Throwable) {
                exception.let {
                    val error = when (it) {
                        is HttpException -> {
                            if (it.code() == 401) ApiResult.AuthenticationFailure
                            else ApiResult.NetworkFailure
                        }

                        is IOException -> ApiResult.NetworkFailure
                        else -> ApiResult.NetworkFailure
                    }

                    error.toJsonObject()?.let { logger.trackEvent(logEvent, it) }
                    error
                }
            }
        }
    }

    /**
     * On failure, the exception itself is stored under error_text and SyncMetaFailure is logged.
     * The original exception is re-raised, and ApiGeneralException is only the fallback. On
     * success, the response payload list is returned as is.
     */
    private fun handleSyncMetaResult(syncableRides: Task<SyncRidesResponse>): Task<ArrayList<RenneNiaDTO>> {
        if (syncableRides.exception != null) {
            val properties = JSONObject()
            properties.put("error_text", syncableRides.exception)
            logger.trackEvent(LogEvent.SyncMetaFailure, properties)
            return Tasks.forException(syncableRides.exception ?: ApiGeneralException())
        }
        logger.trackEvent(LogEvent.SyncMetaSuccessful, null)
        return Tasks.forResult(syncableRides.result.payload)
    }

    /**
     * The caller's properties object, which already holds ride_guid, is reused for both log
     * events. On failure the task carries a fresh ApiGeneralException, so the original cause
     * appears only in the logged error_text.
     */
    private fun handleDeleteRideResult(
        properties: JSONObject, syncDelete: Task<*>
    ): Task<Boolean> {
        if (syncDelete.exception == null) {
            logger.trackEvent(LogEvent.DeleteRideSuccessful, properties)
            return Tasks.forResult(true)
        }
        properties.put("error_text", syncDelete.exception)
        logger.trackEvent(LogEvent.DeleteRideFailure, properties)
        return Tasks.forException(ApiGeneralException())
    }

    /**
     * Handles three cases. With no exception and a non-null body, it logs success. With no
     * exception but a null body, it fails. With an exception, it fails with that exception's
     * message, or "Failed to download Ride" when the message is null.
     */
    private fun handleSyncRideResult(
        properties: JSONObject,
        response: Task<ResponseBody>
    ): Task<ResponseBody> {
        if (response.exception == null) {
            // Here exception is already null, so the fallback text is always used and the task
            // always fails with a new ApiGeneralException.
            if (response.result == null) {
                properties.put(
                    "error_text",
                    response.exception?.message ?: "This might be a problem with serialization or something"
                )
                logger.trackEvent(LogEvent.SyncRideFailure, properties)
                return Tasks.forException(response.exception ?: ApiGeneralException())
            }
            logger.trackEvent(LogEvent.SyncRideSuccessful, properties)
            return Tasks.forResult(response.result)
        }
        properties.put(
            "error_text",
            response.exception?.message ?: "Failed to download Ride"
        )
        logger.trackEvent(LogEvent.SyncRideFailure, properties)
        return Tasks.forException(response.exception ?: ApiGeneralException())
    }
}
