/*
 * Holds the loaded games in memory, together with challenge and task lookups that are rebuilt each
 * time the game list is assigned, and one GameManager per game id that shares a single fulfillment
 * history list. configure picks the data source and loads games, history and managers, and it must
 * run first because dataProvider and gamingDataOptions are lateinit. joinGame, removeGame and
 * refreshGames run remote calls as Play Services Tasks, then update games, managers and the
 * persisted games file and notify observers. enqueueUpload hands a fulfillment to WorkManager as
 * unique work named by its challenge id and records the sync hash the worker returns.
 */
package app.gaming

import android.app.Application
import androidx.lifecycle.Observer
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.api2.GamingRepository
import app.auth2.UserSession
import app.data.model.Leaderboard
import app.future.ObserverList
import app.future.Subscribable
import app.future.createTask
import app.future.map
import app.storage.FileStorage
import app.storage.gamingJson
import com.seltezo.esrandroid.content.actions.Mappable
import com.seltezo.esrandroid.data.ApiException
import com.seltezo.esrandroid.data.GameHistoryLoadingException
import com.seltezo.esrandroid.data.GameLoadingException
import com.seltezo.esrandroid.data.UserNotAuthenticatedException
import com.seltezo.esrandroid.data.dto.ArchivedGameDTO
import com.seltezo.esrandroid.data.dto.GamingMetaDataDTO
import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.ChallengeV2
import com.seltezo.esrandroid.model.gaming.GameParticipationRequest
import com.seltezo.esrandroid.model.gaming.GameV2
import com.seltezo.esrandroid.model.gaming.TaskV2
import com.seltezo.esrandroid.service.gaming.UploadFulfillmentWorker
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.common.util.concurrent.ListenableFuture
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/** Thin Service Delegate that forwards UI-based actions into the Worker Queue
 *
 * The GamingService serves as a simple delegate and entry-point for UI components that need
 * to enqueue work (submitting a fulfillment) or which simply need to retrieve persisted gaming
 * information.
 */
class GamingService @Inject constructor(
    private val application: Application,
    private val dataStore: FileStorage
) : Subscribable<GamingService.GamingServiceObserver> {

    /**
     * The only variant is Real, so the when in configure is exhaustive; a new variant needs a
     * branch there, and rebuildManagers enables persistence only for Real.
     */
    sealed class GamingDataOptions {
        data class Real(val gamingRideDataProvider: RideDataService) : GamingDataOptions()
    }

    /**
     * Observers get both callbacks, games first and then managers, after a successful join, remove
     * or refresh.
     */
    interface GamingServiceObserver {
        fun gamesChanged(games: List<GameV2>)
        fun gameManagersChanged(gameManagers: Map<String, GameManager>)
    }

    /**
     * Reading either field before configure throws UninitializedPropertyAccessException, which
     * affects getSettings, addFulfillment, refreshGames, getArchivedGames and rebuildManagers
     * whenever games exist.
     */
    private lateinit var dataProvider: GamingDataSource
    private lateinit var gamingDataOptions: GamingDataOptions

    // Rebuilds the challenge and task lookups whenever the games change
    private var _games: List<GameV2>? by Delegates.observable(null) { _, _, _ ->
        val assembledChallenges = mutableMapOf<String, ChallengeV2>()
        val assembledTasks = mutableMapOf<String, TaskV2>()

        // The callback runs after assignment, so the games getter already returns the new list
        // here; if two challenges share an id (for example "c1" in two games), the one from the
        // later game overwrites the earlier entry.
        games.forEach { game ->
            game.rootGroup.challenges.forEach { challenge ->
                assembledChallenges[challenge.challengeId] = challenge

                challenge.tasks.forEach { task ->
                    assembledTasks[task.taskId] = task
                }
            }
        }

        // Whole new maps are swapped in rather than the old ones mutated, so findTask and
        // getChallengeById see either the previous lookups or the complete new ones.
        challengesById = assembledChallenges
        tasksById = assembledTasks
    }

    /**
     * Reads as an empty list until the first updateGames call, for example before configure.
     */
    val games: List<GameV2>
        get() = _games ?: (listOf())

    /**
     * These start empty because the observable callback does not fire for the initial null value.
     */
    private var challengesById: Map<String, ChallengeV2> = mapOf()
    private var tasksById: Map<String, TaskV2> = mapOf()

    /**
     * The same list object is handed to every GameManager as its history, so clearing it in place,
     * as removeGame does, changes what all managers see, while reassigning it only reaches
     * managers built afterwards.
     */
    private var fulfillments: MutableList<ChallengeFulfillment> = mutableListOf()

    private var gameManagers: Map<String, GameManager> = mapOf()

    private val api = GamingRepository()

    private val observers = ObserverList<GamingServiceObserver>("GamingServiceDelegate")

    companion object

    /**
     * Builds an id-to-game map from the current list; with duplicate ids the last game in the list
     * wins.
     */
    private fun getGamesById(): Map<String, GameV2> {
        return buildMap {
            for (game in games) {
                put(game.id, game)
            }
        }
    }

    // returns `true` if there is presently work enqueued or running for the given tag
    private fun hasActiveWork(tag: String): Boolean {
        val workManager = WorkManager.getInstance(application)
        // The future is resolved with get below, which blocks the calling thread, including the
        // caller of enqueueUpload.
        val statuses: ListenableFuture<List<WorkInfo>> = workManager.getWorkInfosByTag(tag)

        try {
            val workInfos = statuses.get() // This is a blocking call

            // Return true if we are still enqueued or running
            return workInfos.any { it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.ENQUEUED }

        } catch (e: ExecutionException) {
            // A failed or interrupted lookup falls through to false, so enqueueUpload then goes on
            // to enqueue the upload.
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Writes the games as a map keyed by game id; any failure is swallowed, so the file can lag
     * behind the in-memory list.
     */
    private fun persistGames() {
        try {
            dataStore.writeObject(
                obj = getGamesById(),
                fileName = "GamingGames.json",
                directory = FileStorage.StorageDirectory.Games,
                encoder = MapSerializer(String.serializer(), GameV2.serializer())
            )
        } catch (error: Exception) {
            // nop
        }
    }

    private fun updateGames(value: List<GameV2>) {
        // Using a setter to trigger the property observer
        this._games = value
    }

    /**
     * Old managers are told to stop tracking before the map is replaced, and each new manager
     * receives the current fulfillments list object.
     */
    private fun rebuildManagers() {

        // Stop tracking on existing managers before re-creating them
        gameManagers.forEach { (_, manager) ->
            manager.stopTracking()
        }

        // Create gameManagers per game
        gameManagers = games.associate { game ->
            val matchingGame = game.id
            matchingGame to GameManager(
                game,
                isPersistenceEnabled = gamingDataOptions is GamingDataOptions.Real,
                history = fulfillments
            )
        }
    }

    /**
     * Duplicates are detected with equals, so a fulfillment already in the list reaches neither
     * the list nor the data provider a second time.
     */
    private fun addFulfillment(fulfillment: ChallengeFulfillment) {
        if (fulfillments.contains(fulfillment)) {
            return
        }

        fulfillments.add(fulfillment)
        dataProvider.addFulfillment(fulfillment)
    }

    fun getSettings(): GamingMetaDataDTO.Settings? {
        return dataProvider.getSettings()
    }

    fun findTask(id: String): TaskV2? {
        return tasksById[id]
    }

    /**
     * The provider and options are set before anything else because rebuildManagers reads
     * gamingDataOptions and the fulfillments loaded just before it; calling configure again stops
     * the previous managers.
     */
    fun configure(gamingDataOptions: GamingDataOptions) {
        this.dataProvider = when (gamingDataOptions) {
            is GamingDataOptions.Real -> GamingRepositoryImpl()
        }
        this.gamingDataOptions = gamingDataOptions

        updateGames(dataProvider.getGames())

        fulfillments = dataProvider.getHistory().toMutableList()
        rebuildManagers()
    }

    /**
     * On success, observers are notified before game.join() and persistGames run, and the API's
     * own task is passed through; any failure is replaced by a plain ApiException.
     */
    fun joinGame(game: GameV2, terms: GameParticipationRequest): Task<Boolean> {
        return api.joinGame(game.id, terms).continueWithTask { task ->
            when (task.exception) {
                null -> {
                    observers.notifyObservers({ it.gamesChanged(games) }, "Game Changed")
                    observers.notifyObservers({
                        it.gameManagersChanged(
                            getGameManagers()
                        )
                    }, "GameManager Changed")
                    game.join()
                    persistGames()
                    task
                }
                else -> {
                    Tasks.forException(ApiException())
                }
            }
        }
    }

    fun removeGame(game: GameV2): Task<Boolean> {
        return createTask { future ->
            val current = getGameManager(game.id)
            val task = api.leaveGame(game.id)
            task.addOnCompleteListener { removeGameTask ->
                val e = removeGameTask.exception
                if (e != null) {
                    future.setException(e)
                } else {
                    // On success this clears the whole shared history, not only this game's
                    // entries, and then deletes the manager's files before the game is marked as
                    // left, saved and the managers are rebuilt.
                    fulfillments.clear()
                    current.deleteProgressFile()
                    current.deleteFulfillmentsFile()
                    // Commit changes.
                    game.leave()
                    persistGames()
                    rebuildManagers()

                    observers.notifyObservers({ it.gamesChanged(games) }, "Game Changed")
                    observers.notifyObservers({
                        it.gameManagersChanged(
                            getGameManagers()
                        )
                    }, "GameManager Changed")
                    future.setResult(true)
                }
            }
        }
    }

    override fun addObserver(observer: GamingServiceObserver) {
        observers.addObserver(observer)
    }

    // Returns `true` once the fulfillment history and the games have been refreshed.
    fun refreshGames(): Task<Boolean> {
        // Without a logged-in session, an already-failed task is returned and nothing is fetched.
        if (!UserSession.isLoggedIn()) {
            return Tasks.forException(UserNotAuthenticatedException("No user credentials"))
        }

        // Get the most recent fulfillment
        var lastSynced: ChallengeFulfillment? = null

        // Picks the fulfillment with the greatest fulfilledOn, and ties keep the earlier one:
        // timestamps 5, 9, 9 select the first 9. An empty list leaves it null, so the fetch is
        // sent with a null hash.
        val iterator = getFulfillmentList().iterator()

        if (iterator.hasNext()) {
            lastSynced = iterator.next()
            while (iterator.hasNext()) {
                val nextValue = iterator.next()
                val timestamp = nextValue.fulfilledOn
                if (lastSynced!!.fulfilledOn < timestamp) {
                    lastSynced = nextValue
                }
            }
        }

        // Process the fulfillments of every game manager before refreshing.
        getGameManagers().forEach { (_, gameManager) ->
            gameManager.processFulfillments()
        }

        // The second stage checks only for an exception, so a history failure
        // (GameHistoryLoadingException) also surfaces to callers as GameLoadingException.
        return dataProvider.fetchFulfillments(hash = lastSynced?.syncHash)
            .continueWithTask {
                if (it.exception != null) {
                    Tasks.forException<List<GameV2>>(GameHistoryLoadingException())
                } else {
                    // Update fulfillments:
                    fulfillments = it.result.toMutableList()

                    // The syncGames task becomes the input of the next stage, whose result is the
                    // new game list.
                    dataProvider.syncGames()
                }

            }.continueWithTask {
                if (it.exception != null) {
                    return@continueWithTask Tasks.forException(GameLoadingException())
                }
                updateGames(it.result)

                // The managers are rebuilt after the games are updated, so they pick up both the
                // new games and the fulfillments fetched in the first stage.
                rebuildManagers()

                observers.notifyObservers({ it.gamesChanged(games) }, "Game Changed")
                observers.notifyObservers({
                    it.gameManagersChanged(
                        getGameManagers()
                    )
                }, "GameManager Changed")

                return@continueWithTask Tasks.forResult(true)
            }
    }

    override fun removeObserver(observer: GamingServiceObserver) {
        observers.removeObserver(observer)
    }

    fun enqueueUpload(fulfillment: ChallengeFulfillment): UUID? {
        // The challenge id serves as the unique work name, the tag checked by hasActiveWork and
        // the input key, so there is at most one pending upload per challenge.
        val workUniqueName = fulfillment.challengeId

        val inputData = Data.Builder()
        inputData.putString("challengeId", workUniqueName)
        inputData.putString(
            "fulfillment",
            gamingJson.encodeToString(
                ChallengeFulfillment.serializer(),
                fulfillment
            )
        )

        // if the work is already pending, simply return `null`
        if (hasActiveWork(workUniqueName)) {
            // If work is already active, nothing is enqueued and null is returned; the KEEP policy
            // below also keeps existing unique work with this name.
            return null
        }

        val workManager = WorkManager.getInstance(application)

        val uploadWorkRequest = OneTimeWorkRequest.Builder(UploadFulfillmentWorker::class.java)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )

            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                2,
                TimeUnit.MINUTES
            )
            .setInputData(inputData.build())
            .addTag(workUniqueName)
            .build()

        // Enqueue the work
        workManager
            .beginUniqueWork(
                workUniqueName,
                ExistingWorkPolicy.KEEP,
                uploadWorkRequest
            )
            .enqueue()

        // Observe work status
        val workInfoLiveData =
            workManager.getWorkInfoByIdLiveData(uploadWorkRequest.id)

        workInfoLiveData.observeForever(object : Observer<WorkInfo?> {
          override fun onChanged(workInfo: WorkInfo?) {
            if (workInfo == null) return

            // -999 is the default returned when the worker has written no "response" value, so the
            // block below runs only once a response is present.
            val response = workInfo.outputData.getInt("response", -999)

            if (response != -999) {
                val syncHash: String? = workInfo.outputData.getString("syncHash")

                if (syncHash != null) {
                    fulfillment.syncHash = syncHash
                    // The fulfillment is stored only when the worker returns a sync hash; this
                    // hash is later used as the starting point for refreshGames.
                    addFulfillment(fulfillment)
                }

                // a response of -2 leaves the work scheduled; any other response cancels it
                if (response != -2) workManager.cancelWorkById(uploadWorkRequest.id)
            }

            // The observer was added with observeForever, so it stays registered until the work
            // reaches a finished state.
            if (workInfo.state.isFinished) workInfoLiveData.removeObserver(this)
          }
        })
        return uploadWorkRequest.id
    }

    fun getArchivedGames(): List<ArchivedGameDTO> {
        return dataProvider.getArchivedGames()
    }

    fun getChallengeById(id: String): ChallengeV2? {
        return challengesById[id]
    }

    fun getGameManager(gameID: String): GameManager {
        return try {
            // A missing id makes the !! throw, and that is rethrown as a generic Exception naming
            // the id.
            getGameManagers()[gameID]!!
        } catch (e: Exception) {
            throw Exception("No game with ID $gameID exists")
        }
    }

    fun findGameManager(gameID: String): GameManager? {
        return getGameManagers()[gameID]
    }

    // The loaded game a fulfillment belongs to, or null while none has its game id.
    fun findGameFor(fulfillment: ChallengeFulfillment): GameV2? {
        return getGamesById()[fulfillment.gameId]
    }

    fun getGameManagers(): Map<String, GameManager> {
        // The map is rebuilt lazily when it is empty; with no games it stays empty, so the rebuild
        // runs again on each call.
        if (gameManagers.isEmpty()) {
            rebuildManagers()
        }
        return gameManagers
    }

    // Returns a copy of the current fulfillment list.
    fun getFulfillmentList(): List<ChallengeFulfillment> {
        return fulfillments.toList()
    }

    fun getGameStats(game: GameV2, resultsLimit: Int): Task<Leaderboard> {
        // The stats task result is wrapped in a Leaderboard, and a failed task passes through map
        // without being converted.
        return api.fetchChallengeFile(game.id, resultsLimit).map { Leaderboard(it) }
    }

    fun getMappableItems(): List<Mappable> {
        val items = mutableListOf<Mappable>()
        // Only games the user owns and is not following contribute map items, taken from each
        // game's manager if one exists.
        val gamesImOwns = games.filter { it.isOwner && !it.isFollowing }
        gamesImOwns.forEach { game ->
            getGameManagers()[game.id]?.let { manager ->
                items.addAll(manager.getMappables())
            }
        }
        return items
    }

}
