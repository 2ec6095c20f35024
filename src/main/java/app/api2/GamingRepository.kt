/*
 * Wraps the gaming, fulfillment and file endpoints of ApiClient in Google Play Services Tasks, so
 * each server reply becomes either a plain value or a typed exception. Every public method builds
 * a call and turns it into a Task with the imported callToTask, aliased as await. It then chains a
 * private handler through continueWithTask. Each handler reads the reply's status code through
 * ApiStatusCode.fromCode and returns Tasks.forResult on the expected code or Tasks.forException
 * otherwise, with small function objects unwrapping payloads for the map extension. Fulfillment
 * uploads and failed joins also write analytics events, and the discovery and game-sync handlers
 * reject replies whose version is above 1.
 */
package app.api2

import app.analytics.AnalyticsEventName
import app.analytics.AnalyticsLog
import app.analytics.ChallengeEvent
import app.api.ApiClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import app.api.dto.LeaderBoardDto as GoogleMapHandle
import app.future.callToTask as await
import app.future.map
import app.network.errors.ApiStatusCode
import com.seltezo.esrandroid.data.ApiException
import com.seltezo.esrandroid.data.GameChallengeLockedOutException
import com.seltezo.esrandroid.data.GameChallengeNotFound
import com.seltezo.esrandroid.data.GameChallengeOneTimeOnlyException
import com.seltezo.esrandroid.data.GameChallengeVerifiedException
import com.seltezo.esrandroid.data.GameNotFoundException
import com.seltezo.esrandroid.data.GamingAlreadyJoinedException
import com.seltezo.esrandroid.data.GamingChallengeEngineDown
import com.seltezo.esrandroid.data.GamingFulfillmentPayloadInvalid
import com.seltezo.esrandroid.data.GamingGameNotActiveException
import com.seltezo.esrandroid.data.GamingGameNotJoinedException
import com.seltezo.esrandroid.data.GamingVersionException
import com.seltezo.esrandroid.data.dto.FulfillmentResponseDTO
import com.seltezo.esrandroid.data.dto.GameMetaDTO
import com.seltezo.esrandroid.data.dto.GamingMetaDataDTO
import com.seltezo.esrandroid.data.dto.SyncedGamesDTO
import com.seltezo.esrandroid.data.response.EmptyResponse
import com.seltezo.esrandroid.data.response.FulfillmentResponse
import com.seltezo.esrandroid.data.response.GameDiscoverResponse
import com.seltezo.esrandroid.data.response.GameFulfillmentSyncResponse
import com.seltezo.esrandroid.data.response.GameMetaResponse
import com.seltezo.esrandroid.data.response.GameResponse
import com.seltezo.esrandroid.data.response.GamingResponse
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.GameParticipationRequest
import com.seltezo.esrandroid.model.gaming.GameV2
import org.json.JSONObject
import api.response2.LeaderBoardResponse

class GamingRepository {

    /**
     * Unwraps the leaderboard payload; handed to map by mapTaskResponse only after the status code
     * is GENERIC_SUCCESS.
     */
    private object TaskResultMapper : (LeaderBoardResponse) -> GoogleMapHandle {
        override fun invoke(result: LeaderBoardResponse): GoogleMapHandle {
            return result.payload
        }
    }

    /**
     * Does the same unwrapping as TaskResultMapper, but is used by mapChallengeResponse for files
     * fetched by path.
     */
    private object ChallengeResultMapper : (LeaderBoardResponse) -> GoogleMapHandle {
        override fun invoke(result: LeaderBoardResponse): GoogleMapHandle {
            return result.payload
        }
    }

    /**
     * Used as the joinToString transform in checkGameHashes, so only each hash's gameId reaches
     * the request.
     */
    private object GameHashNameMapper : (GamingMetaDataDTO.GameHash) -> CharSequence {
        override fun invoke(gameHash: GamingMetaDataDTO.GameHash): CharSequence {
            return gameHash.gameId
        }
    }

    /**
     * Unwraps the game payload for mapGameResponse, which calls it only on GENERIC_SUCCESS.
     */
    private object GameMapper : (GamingResponse) -> GameV2 {
        override fun invoke(result: GamingResponse): GameV2 {
            return result.payload
        }
    }

    private object GameMetaMapper : (GameMetaResponse) -> GameMetaDTO {
        override fun invoke(result: GameMetaResponse): GameMetaDTO {
            return result.payload
        }
    }

    /**
     * A failed call is passed on with its own exception, not replaced by ApiException. A completed
     * call resolves to true only for SUCCESSFULLY_LEFT_GAME, and any other code, GENERIC_SUCCESS
     * included, fails with ApiException.
     */
    private fun leaveGameResult(response: Task<EmptyResponse>): Task<Boolean> {
        if (response.exception != null) {
            return Tasks.forException(response.exception!!)
        }
        return when (ApiStatusCode.fromCode(response.result.code)) {
            ApiStatusCode.SUCCESSFULLY_LEFT_GAME -> { Tasks.forResult(true) }
            else -> { Tasks.forException(ApiException()) }
        }
    }


    /**
     * The Boolean is only ever true; every other outcome surfaces as a failed Task.
     */
    fun leaveGame(gameId: String): Task<Boolean> {
        return ApiClient.gamingApi().leaveGame(gameId).await().continueWithTask { leaveGameResult(it) }
    }


    fun uploadFulfillment(fulfillment: ChallengeFulfillment): Task<FulfillmentResponseDTO> {

        // This object is also passed to handleFulfillmentResponse, which adds error and payload
        // keys on failure, so the start and outcome events carry the same api_call and
        // fulfillments fields.
        val log = JSONObject()
        val gameId = fulfillment.gameId
        val challengeId = fulfillment.challengeId

        val logger = ChallengeEvent(challengeId, gameId)
        // Each task becomes typeName=time; tasks WALK at 5000 and QUIZ at 7000 give the value
        // WALK=5000,QUIZ=7000.
        val fulfilments = fulfillment.taskFulfillmentList
                .map { "${it.typeName}=${it.fulfilledAt.time}" }
                .toMutableList()
        log.put("api_call","upload-fulfillment")
        log.put("fulfillments", fulfilments.joinToString(","))

        // Logged before the request is issued, so the start event is written whatever the outcome.
        logger.log(AnalyticsEventName.UPLOAD_STARTED, log)
        // The challenge id goes into the call as its own argument as well as inside the
        // fulfillment body.
        return ApiClient.fulfillmentApi().updateChallengeFulfillment(fulfillment.challengeId, fulfillment).await().continueWithTask {
            handleFulfillmentResponse(fulfillment, log, logger, it)
        }
    }

    fun fetchFileByPath(path: String, size: Int): Task<GoogleMapHandle> {
        // substring(1) drops the first character, so "/avatars/x.png" is requested as
        // "avatars/x.png". An empty path throws StringIndexOutOfBoundsException here, before any
        // Task exists.
        return ApiClient.fileApi().getFromPath(path.substring(1), size).await().continueWithTask { mapChallengeResponse(it) }
    }

    /**
     * The two flags are passed unchanged to the request; any status other than GENERIC_SUCCESS
     * fails with ApiException.
     */
    fun getGame(id: String, redactChallenges: Boolean, returnProgress: Boolean): Task<GameV2> {
        val response = ApiClient.gamingApi().getGame(id, redactChallenges, returnProgress)
        return response.await().continueWithTask {
            mapGameResponse(it)
        }
    }

    fun getGameMeta(id: String): Task<GameMetaDTO> {
        val response = ApiClient.gamingApi().getGameMeta(id)
        return response.await().continueWithTask {
            mapGameMetaResponse(it)
        }
    }

    fun checkGameHashes(gameHashes: List<GamingMetaDataDTO.GameHash>): Task<List<SyncedGamesDTO>> {
        // Game ids "a" and "b" become the single query value "a,b".
        val concatenatedGameHashes = gameHashes.joinToString(",", transform = GameHashNameMapper)
        return ApiClient.gamingApi().getGamesSync(concatenatedGameHashes).await().continueWithTask {
            mapGameResult(it)
        }
    }

    fun getFulfillmentHistory(lastSyncHash: String?): Task<List<ChallengeFulfillment>> {
        // A null hash requests the whole history through getFulfillmentSyncAll; otherwise the hash
        // is handed to getFulfillmentSync.
        val historyRequest =
                if(lastSyncHash == null) { ApiClient.gamingApi().getFulfillmentSyncAll() }
                else { ApiClient.gamingApi().getFulfillmentSync(lastSyncHash) }
        return historyRequest.await().continueWithTask {
            mapFulfillmentSyncResponse(it)

        }
    }

    fun getGamingMetaData(): Task<GamingMetaDataDTO> {
        val response = ApiClient.gamingApi().getDiscoverGames()
        return response.await().continueWithTask {
            mapGameDiscoveryResponse(it)
        }
    }

    /**
     * Resolves through mapTaskResponse, which follows the same steps as fetchFileByPath's handler
     * but with a different mapper object.
     */
    fun fetchChallengeFile(id: String, size: Int): Task<GoogleMapHandle> {
        return ApiClient.fileApi().getGameLeaderboard(id, size).await().continueWithTask {
            mapTaskResponse(it)
        }
    }

    /**
     * The reply's result is read directly, so if the upload call itself failed, this read throws
     * and the returned Task fails with that exception without an API_FAILED event. GENERIC_SUCCESS
     * with a payload logs API_SUCCESS, while GENERIC_SUCCESS without a payload fails with
     * ApiException and logs nothing.
     */
    private fun handleFulfillmentResponse(fulfillment: ChallengeFulfillment, analyticsProperties: JSONObject, challengeLogger: ChallengeEvent, fulfillmentResponseData: Task<FulfillmentResponse>): Task<FulfillmentResponseDTO> {
        val fulfillmentStatusCode = ApiStatusCode.fromCode(fulfillmentResponseData.result.code)
        if (fulfillmentStatusCode == ApiStatusCode.GENERIC_SUCCESS) {
            val payload = fulfillmentResponseData.result.payload
            if (payload != null) {
                challengeLogger.log(AnalyticsEventName.API_SUCCESS, analyticsProperties)

                return Tasks.forResult(payload)
            }
            return Tasks.forException(ApiException())
        }
        // Each listed gaming code has its own exception, and the challenge-specific ones carry the
        // challenge id; codes not listed fall back to ApiException.
        val error = when(fulfillmentStatusCode) {
            ApiStatusCode.GAMING_NOT_FOUND ->                       GameNotFoundException()
            ApiStatusCode.GAMING_NOT_ACTIVE ->                      GamingGameNotActiveException()
            ApiStatusCode.GAMING_CHALLENGE_NOT_REPEATABLE ->        GameChallengeOneTimeOnlyException(fulfillment.challengeId)
            ApiStatusCode.GAMING_CHALLENGE_LOCKED_OUT ->            GameChallengeLockedOutException(fulfillment.challengeId)
            ApiStatusCode.GAMING_TASK_VERIFICATION_FAILED ->        GameChallengeVerifiedException(fulfillment.challengeId)
            ApiStatusCode.GAMING_NOT_JOINED ->                      GamingGameNotJoinedException()
            ApiStatusCode.GAMING_CHALLENGE_NOT_FOUND ->             GameChallengeNotFound(fulfillment.challengeId)
            ApiStatusCode.GAMING_CHALLENGE_ENGINE_DOWN ->           GamingChallengeEngineDown()
            ApiStatusCode.GAMING_FULFILLMENT_PAYLOAD_INVALID -> GamingFulfillmentPayloadInvalid()
            else ->                                                 ApiException()

        }
        // The raw numeric code and the reply payload, which can be null here, are added to the
        // shared properties before the failure event is logged.
        analyticsProperties.put("error", fulfillmentResponseData.result.code)
        analyticsProperties.put("payload", fulfillmentResponseData.result.payload)

        challengeLogger.log(AnalyticsEventName.API_FAILED, analyticsProperties)
        return Tasks.forException(error)
    }

    /**
     * A failed file call makes the result read throw, so the returned Task fails with that
     * exception instead of ApiException.
     */
    private fun mapChallengeResponse(response: Task<LeaderBoardResponse>): Task<GoogleMapHandle> {
        return when (ApiStatusCode.fromCode(response.result.code)) {
            ApiStatusCode.GENERIC_SUCCESS -> { response.map(ChallengeResultMapper) }
            else -> { Tasks.forException(ApiException()) }
        }
    }

    private fun mapGameResponse(game: Task<GamingResponse>): Task<GameV2> {
        return when (ApiStatusCode.fromCode(game.result.code)) {
            ApiStatusCode.GENERIC_SUCCESS -> { game.map(GameMapper) }
            else -> { Tasks.forException(ApiException()) }
        }
    }

    private fun mapGameMetaResponse(gameMeta: Task<GameMetaResponse>): Task<GameMetaDTO> {
        return when (ApiStatusCode.fromCode(gameMeta.result.code)) {
            ApiStatusCode.GENERIC_SUCCESS -> { gameMeta.map(GameMetaMapper) }
            else -> { Tasks.forException(ApiException()) }
        }
    }

    /**
     * The version is checked before the status code, so an unsupported version yields
     * GamingVersionException even when the code is not a success.
     */
    private fun mapGameResult(gameResponse: Task<GameResponse>): Task<List<SyncedGamesDTO>> {
        val statusCode = ApiStatusCode.fromCode(gameResponse.result.code)
        if(gameResponse.result == null) {
            return Tasks.forException(ApiException())
        }
        if(!isVersionSupported(gameResponse.result.version, 1)) {
            return Tasks.forException(GamingVersionException("Upgrade Required"))
        }
        return when (statusCode) {
            ApiStatusCode.GENERIC_SUCCESS -> {
                val value = gameResponse.result.payload
                Tasks.forResult(value)
            }
            else -> { Tasks.forException(ApiException()) }
        }
    }

    private fun mapFulfillmentSyncResponse(historyResponse: Task<GameFulfillmentSyncResponse>): Task<List<ChallengeFulfillment>> {
        // A failed sync call is replaced by a plain ApiException, so the original cause does not
        // reach the caller.
        if(historyResponse.exception != null) {
            return Tasks.forException(ApiException())
        }
        val status = ApiStatusCode.fromCode(historyResponse.result.code)
        if (status == ApiStatusCode.GENERIC_SUCCESS) {
            return Tasks.forResult(historyResponse.result.payload)
        }
        return Tasks.forException(ApiException())
    }

    /**
     * Checks run in the same order as in mapGameResult: missing reply, then version, then status
     * code.
     */
    private fun mapGameDiscoveryResponse(gameDiscoveryResponseData: Task<GameDiscoverResponse>): Task<GamingMetaDataDTO> {
        if (gameDiscoveryResponseData.result == null) {
            return Tasks.forException(ApiException())
        }
        if(!isVersionSupported(gameDiscoveryResponseData.result.version, 1)) {
            return Tasks.forException(GamingVersionException("Upgrade Required"))
        }
        return when (ApiStatusCode.fromCode(gameDiscoveryResponseData.result.code)) {
            ApiStatusCode.GENERIC_SUCCESS -> {
                val value = gameDiscoveryResponseData.result.payload
                Tasks.forResult(value)
            }
            else -> {
                Tasks.forException(ApiException())
            }
        }
    }

    private fun mapTaskResponse(task: Task<LeaderBoardResponse>): Task<GoogleMapHandle> {
        return when (ApiStatusCode.fromCode(task.result.code)) {
            ApiStatusCode.GENERIC_SUCCESS -> { task.map(TaskResultMapper) }
            else -> { Tasks.forException(ApiException()) }
        }
    }

    // A missing version is accepted; a version newer than the required one is not
    private fun isVersionSupported(currentVersion: Int?, requiredVersion: Int): Boolean {
        return if (currentVersion == null) {
            true
        } else {
            // With required version 1, a current version of 0 or 1 gives true and 2 gives false.
            !(requiredVersion < currentVersion)
        }
    }

    /**
     * Resolves to true only on GAMING_JOIN_SUCCESS; the terms are passed on only for failure
     * analytics.
     */
    fun joinGame(id: String, terms: GameParticipationRequest): Task<Boolean> {
        return ApiClient.gamingApi().joinGame(id, terms).await().continueWithTask {
            handleJoinResponse(terms, id,it)
        }
    }

    private fun handleJoinResponse(
            terms: GameParticipationRequest,
            id: String,
            response: Task<EmptyResponse>
    ): Task<Boolean> {
        // A failed join call makes this read throw, so neither the analytics nor the mapping below
        // runs.
        val statusCode = ApiStatusCode.fromCode(response.result.code)

        // Gathering terms acceptance information during join attempt errors
        if (statusCode != ApiStatusCode.GAMING_JOIN_SUCCESS) {
            val analyticsProperties = JSONObject()
            analyticsProperties.put("api_call", "join_challenge")
            analyticsProperties.put("errorCode", statusCode.error)
            // Each term is stored under its id as a string key with its accepted flag; terms with
            // ids 3 and 7 add keys "3" and "7".
            terms.terms
                    .forEach { t -> analyticsProperties.put(t.id.toString(), t.accepted) }
            val logger = AnalyticsLog(id)
            logger.log(AnalyticsEventName.API_FAILED, analyticsProperties)
        }

        // Both GAMING_NOT_FOUND and GAMING_NOT_ACTIVE fail with GamingGameNotActiveException, and
        // GAMING_ALREADY_JOINED has its own exception.
        return when (statusCode) {
            ApiStatusCode.GAMING_JOIN_SUCCESS -> { Tasks.forResult(true) }
            ApiStatusCode.GAMING_ALREADY_JOINED -> { Tasks.forException(GamingAlreadyJoinedException()) }
            ApiStatusCode.GAMING_NOT_FOUND -> { Tasks.forException(GamingGameNotActiveException()) }
            ApiStatusCode.GAMING_NOT_ACTIVE -> { Tasks.forException(GamingGameNotActiveException()) }
            else -> { Tasks.forException(ApiException()) }
        }
    }
}
