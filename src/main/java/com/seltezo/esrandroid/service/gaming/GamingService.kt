/*
 * Holds the current games, their challenges and tasks, the user's challenge fulfillments and one
 * GameManager per game, and keeps them in step with a data provider chosen at initialization.
 * initialize must run first: it picks the provider, loads games and fulfillments, then builds
 * managers, and most other methods read state it sets. syncGames refreshes history and then games
 * through a chain of tasks, and afterwards notifies registered delegates. Fulfillment uploads run
 * as unique WorkManager jobs, and their output feeds updated sync hashes back into the local
 * fulfillment list.
 */
package com.seltezo.esrandroid.service.gaming

import androidx.lifecycle.Observer
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.seltezo.esrandroid.data.GameHistoryLoadingException
import com.seltezo.esrandroid.data.GameLoadingException
import com.seltezo.esrandroid.data.UserNotAuthenticatedException
import com.seltezo.esrandroid.data.api.GamingApi
import com.seltezo.esrandroid.data.leaderboard.LeaderBoard2
import com.seltezo.esrandroid.data.dto.ArchivedGameDTO
import com.seltezo.esrandroid.data.dto.GamingMetaDataDTO
import com.seltezo.esrandroid.user.session.UserSession
import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.ChallengeV2
import com.seltezo.esrandroid.model.gaming.GameParticipationRequest
import com.seltezo.esrandroid.model.gaming.GameV2
import com.seltezo.esrandroid.model.gaming.TaskV2
import com.seltezo.esrandroid.service.ServiceLocator
import com.seltezo.esrandroid.utility.DelegateNotifier
import com.seltezo.esrandroid.utility.DelegateSource
import com.seltezo.esrandroid.utility.map
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import kotlinx.serialization.json.Json
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

class GamingService : DelegateSource<GamingService.GamingServiceDelegate> {

    init {
        ServiceLocator.instance.getRideEmitter()
    }

    private val delegates = DelegateNotifier<GamingServiceDelegate>("GamingServiceDelegate")

    // Rebuilds the challenge and task lookups whenever the games change
    private var gamesObservable: List<GameV2>? by Delegates.observable(null) { _, _, newValue ->
        val challengeMap = mutableMapOf<String, ChallengeV2>()
        val taskMap = mutableMapOf<String, TaskV2>()
        // Delegates.observable runs this block after the field is set, so getGames() here already
        // returns the new list. A later challenge or task with a duplicate id overwrites the
        // earlier entry.
        getGames().forEach { it ->
            it.getChallengeSet().getChallenges().forEach { challenge ->
                challengeMap[challenge.getId()] = challenge
                challenge.getTasks().forEach { task ->
                    taskMap[task.getId()] = task
                }
            }
        }
        // Both lookups are replaced only after both are fully built.
        challengesById = challengeMap
        tasksById = taskMap
    }
    private var challengesById: Map<String, ChallengeV2> = mapOf()
    private var tasksById: Map<String, TaskV2> = mapOf()
    /**
     * initialize and syncGames replace this list outright, and queueFulfillment adds to it one
     * entry at a time. GameManagers receive whichever list is current when they are built.
     */
    private var fulfillments = mutableListOf<ChallengeFulfillment>()
    private var gameManagers: Map<String, GameManager> = mapOf()
    /**
     * Participation requests and leaderboards go straight to this API object, whether a simulated
     * or a real provider was chosen.
     */
    private val repository = GamingApi()
    /**
     * Both lateinit fields are set only in initialize. Reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataProvider: GamesDataProvider
    private lateinit var gamingDataOptions: DataProviderInitializationOptions

    private fun updateGames(games: List<GameV2>) {
        gamesObservable = games
    }

    private fun buildGameManagers() {
        // Close all the old games
        for((_, gameManager) in gameManagers) {
            gameManager.close()
        }
        // Build new ones with updated games
        gameManagers = getGames().map {
            // With Real options every manager is built as real; with Simulated none is. This read
            // is why initialize assigns gamingDataOptions before calling this method.
            val isReal = gamingDataOptions is DataProviderInitializationOptions.Real
            Pair(it.getId(), GameManager(it, isReal, fulfillments))
        }.toMap()
    }

    fun initialize(gamingDataOptions: DataProviderInitializationOptions) {
        this.dataProvider = when(gamingDataOptions) {
            is DataProviderInitializationOptions.Real -> APIGamesDataProvider()
            DataProviderInitializationOptions.Simulated -> DummyGamesDataProvider()
        }
        this.gamingDataOptions = gamingDataOptions
        // Games must be set before buildGameManagers, which maps over getGames().
        updateGames(dataProvider.getGames())
        fulfillments = dataProvider.getFulfillments().toMutableList()
        buildGameManagers()
    }

    fun requestParticipation(game: GameV2, terms: GameParticipationRequest): Task<Boolean> {
        return repository.requestParticipation(game.getId(), terms)
    }

    fun syncGames(): Task<Boolean> {

        if (!UserSession.isAuthenticated()) {
            return Tasks.forException(UserNotAuthenticatedException("No user credentials"))
        }

        // This picks the fulfillment with the newest creation date, not a date itself. Its sync
        // hash tells the provider where history should resume, and null is passed when there are
        // no fulfillments.
        val latestCreationDate = getFulfillments()?.maxByOrNull { it.getCreationDate() }

        // Every existing manager is prepared before the fetch starts, even though all managers are
        // rebuilt once new games arrive.
        for ((_, gameManager) in getGameManagers()) {
            gameManager.prepareForSync()
        }

        // If history fails, fetchGames is skipped. The second step turns that failure, like any
        // other, into GameLoadingException, so callers receive that exception rather than
        // GameHistoryLoadingException.
        return dataProvider.fetchHistory(latestCreationDate?.getSyncHash()).continueWithTask() { task ->
            if (task.result != null && task.exception == null) {
                val history = task.result
                // An empty history replaces all local fulfillments with an empty list.
                fulfillments = history?.toMutableList() ?: mutableListOf()
                dataProvider.fetchGames()
            } else {
                Tasks.forException<List<GameV2>>(GameHistoryLoadingException())
            }
        }.continueWithTask() { task ->
            if (task.isSuccessful && task.exception == null && task.result != null) {
                val newGames = task.result
                updateGames(newGames!!)
                // Managers are rebuilt after the games are updated, and delegates are notified
                // only after both steps, so listeners see the new games and managers together.
                buildGameManagers()
                delegates.notifyDelegates({ it.gamesChanged(getGames()) }, "Game Changed")
                delegates.notifyDelegates({ it.gameManagersChanged(getGameManagers()) }, "GameManager Changed")
                Tasks.forResult(true)
            } else {
                Tasks.forException<Boolean>(GameLoadingException())
            }
        }
    }

    override fun addDelegate(observer: GamingServiceDelegate) {
        delegates.addDelegate(observer)
    }

    override fun removeDelegate(observer: GamingServiceDelegate) {
        delegates.removeDelegate(observer)
    }

    private fun hasPendingWork(uniqueName: String): Boolean {
        val instance = WorkManager.getInstance(ServiceLocator.instance.getApplication())

        // The unique name is the fulfillment's unique id, and get() blocks until WorkManager
        // answers.
        val statuses = instance.getWorkInfosForUniqueWork(uniqueName)
        return try {
            var running = false
            val workStatusList = statuses.get()
            // Any RUNNING or ENQUEUED entry makes the result true. An empty list, work that is
            // only finished or blocked, or a failed lookup gives false.
            for (workStatus in workStatusList) {
                val workInfoState = workStatus.state
                running = running or (workInfoState == WorkInfo.State.RUNNING)
                running = running or (workInfoState == WorkInfo.State.ENQUEUED)
            }
            running
        } catch (e: ExecutionException) {
            e.printStackTrace()
            false
        } catch (e: InterruptedException) {
            e.printStackTrace()
            false
        }
    }

    private fun queueFulfillment(fulfillment: ChallengeFulfillment) {
        // Duplicates, judged by equals, are ignored, so the provider never receives the same
        // fulfillment twice through this method.
        if (fulfillments.contains(fulfillment)) return
        fulfillments.add(fulfillment)
        dataProvider.addFulfillment(fulfillment)
    }

    fun enqueueUpload(fulfillment: ChallengeFulfillment): UUID? {
        val uniqueId = fulfillment.getUniqueId()
        val builder = Data.Builder()
        builder.putString(UploadFulfillmentWorker.keyFulfillmentId(), uniqueId)
        builder.putString(UploadFulfillmentWorker.keyFulfillment(), Json.c().stringify(ChallengeFulfillment.Companion.serializer(), fulfillment))

        // When work under this id is still running or queued, nothing is scheduled and null is
        // returned.
        if (!hasPendingWork(uniqueId)) {
            val instance = WorkManager.getInstance(ServiceLocator.instance.getApplication())
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            // The job needs a connected network. With linear backoff, retried attempts wait about
            // 2, then 4, then 6 minutes.
            val workRequest = OneTimeWorkRequest.Builder(UploadFulfillmentWorker::class.java)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 2, TimeUnit.MINUTES)
                    .setInputData(builder.build())
                    .build()
            // KEEP leaves any existing unique work with this name in place.
            instance.beginUniqueWork(uniqueId, ExistingWorkPolicy.KEEP, workRequest).enqueue()
            val liveData = instance.getWorkInfoByIdLiveData(workRequest.id)
            // The observer is declared lateinit first so that the lambda can remove itself from
            // the LiveData.
            lateinit var observer: Observer<WorkInfo?>
            observer = Observer {
                if (it == null) return@Observer
                // Once the work has finished, the observer detaches but still handles this last
                // update.
                if (it.state.isFinished) liveData.removeObserver(observer)
                val result = it.outputData.getInt(UploadFulfillmentWorker.keyResult(), -999)
                // -999 is the default returned while the worker has written no result, so such
                // updates are ignored.
                if (result == -999) return@Observer

                val syncHash = it.outputData.getString(UploadFulfillmentWorker.keySyncHash())
                if (syncHash != null) {
                    // A returned sync hash is stored on the fulfillment, which is then added
                    // locally and to the provider.
                    fulfillment.updateSyncHash(syncHash)
                    queueFulfillment(fulfillment)
                }
                // Any result other than the retry code cancels the work, which ends further
                // retries.
                if (result != UploadFulfillmentWorker.resultRetry()) {
                    instance.cancelWorkById(workRequest.id)
                }
            }
            liveData.observeForever(observer)
            return workRequest.id
        }
        return null
    }

    fun getArchivedGames(): List<ArchivedGameDTO> {
        return dataProvider.getArchivedGames()
    }

    fun getChallenge(id: String): ChallengeV2? {
        return challengesById[id]
    }

    fun findGameByChallengeId(id: String): GameV2? {
        // Games are scanned in order, and the first whose challenge set holds the id is returned.
        // challengesById is not consulted.
        for (game in getGames()) {
            val filterChallenge = game.getChallengeSet().getChallenges().filter {
                it.getId() == id
            }
            if (filterChallenge.isNotEmpty()) {
                return game
            }
        }
        return null
    }

    fun getGameManager(gameID: String): GameManager {
        try {
            // A missing id makes !! throw, and that error is rethrown as a plain Exception naming
            // the id.
            return getGameManagers()[gameID]!!
        } catch(error: Exception) {
            throw Exception("No game with ID $gameID exists")
        }
    }

    fun getGameManagers(): Map<String, GameManager> {
        // With zero games the map stays empty, so every call rebuilds it, closing nothing and
        // building nothing.
        if (gameManagers.isEmpty()) {
            buildGameManagers()
        }
        return gameManagers
    }

    fun getGames(): List<GameV2> {
        // This throws NullPointerException until initialize has loaded the games.
        return gamesObservable!!
    }

    fun getFulfillments(): List<ChallengeFulfillment> {
        // toList returns a snapshot copy, so callers cannot change the service's own list.
        return fulfillments.toList()
    }

    fun getLeaderBoard(game: GameV2, initialLoad: Int): Task<LeaderBoard2> {
        // The repository task's result goes through the utility map extension, which wraps it in
        // LeaderBoard2.
        return repository.getLeaderBoard(game.getId(),initialLoad).map {
            LeaderBoard2(it)
        }
    }

    fun getSettings(): GamingMetaDataDTO.Settings {
        return dataProvider.getSettings()
    }

    fun getTask(id: String): TaskV2? {
        return tasksById[id]
    }

    /**
     * syncGames calls gamesChanged and then gameManagersChanged once a sync succeeds.
     */
    interface GamingServiceDelegate {
        fun gamesChanged(games: List<GameV2>)
        fun gameManagersChanged(gameManagers: Map<String, GameManager>)
    }

    /**
     * initialize uses this to choose the data provider. Real selects APIGamesDataProvider and
     * marks managers as real, and Simulated selects DummyGamesDataProvider.
     */
    sealed class DataProviderInitializationOptions {
        object Simulated : DataProviderInitializationOptions()
        data class Real(private val gamingRideDataProvider: RideEmitter) : DataProviderInitializationOptions()
    }
}
