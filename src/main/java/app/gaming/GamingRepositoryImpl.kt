/*
 * Keeps games, fulfillment history and archived games in memory, backed by JSON files in the games
 * storage directory and by a settings store. Construction reads both files through loadData, and
 * each mutation writes the affected file straight away. syncGames pulls metadata from
 * GamingRepository, disables games that are no longer offered, fetches new or changed games by
 * sync hash, refreshes joined flags and then prunes finished games. History grows through
 * addFulfillment and fetchFulfillments and is handed out only as copies.
 */
package app.gaming

import app.api2.GamingRepository
import app.context.AppRegistry
import app.future.map
import app.future.then
import app.settings.GamingSettingsStore
import app.storage.FileStorage
import com.seltezo.esrandroid.data.dto.ArchivedGameDTO
import com.seltezo.esrandroid.data.dto.GamingMetaDataDTO
import com.seltezo.esrandroid.data.dto.SyncedGamesDTO
import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.GameV2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Main repository responsible for coordinating local gaming data, syncing with remote services,
 * and persisting state changes.
 */
class GamingRepositoryImpl : GamingDataSource {

    /**
     * Storage backend for the two JSON files, taken from the global registry at construction.
     */
    private val gameStore = AppRegistry.instance.storageManager
    private var gameHistory: MutableList<ChallengeFulfillment> = mutableListOf()
    /**
     * Games keyed by game id; syncGames inserts under the remote gameId, while removal matches on
     * each value's id.
     */
    private var games: MutableMap<String, GameV2> = mutableMapOf()
    private var firstLoad = true
    private val settingsStore: GamingSettingsStore = GamingSettingsStore()
    /**
     * Held only in memory and replaced wholesale by syncGames, so it stays empty until the first
     * sync completes.
     */
    private var archivedGames: List<ArchivedGameDTO> = listOf()

    init {
        loadData()
    }

    /**
     * Builds a GameManager for every game whose isEnabled() is false, then deletes each one's
     * progress file and map entry, rewriting the games file after each removal. A manager with
     * pending fulfillments gets them processed, and the return leaves the whole method because
     * forEach is inline. The remaining finished games then wait for a later call.
     */
    private fun removeFinishedGames() {
        val finishedGames = games.filter { !it.value.isEnabled() }.map { it.value }
        val managers = finishedGames.map { gameV2 -> GameManager(gameV2, true, getHistory()) }
        managers.forEach { manager ->
            if (manager.pendingFulfillments.isNotEmpty()) {
                manager.processFulfillments()
                // Stop here while fulfillments are still pending
                return
            } else {
                manager.deleteProgressFile()
                games = games.filter { it.value.id != manager.game.id }.toMutableMap()
                writeGames()
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private fun writeGames() {
        // Write failures are swallowed, which leaves the in-memory state unchanged and unreported.
        try {
            gameStore.writeObject(
                games,
                "GamingGames.json",
                FileStorage.StorageDirectory.Games,
                MapSerializer(String.serializer(), GameV2.serializer())
            )
        } catch (_: Exception) {}
    }

    @Suppress("TooGenericExceptionCaught")
    private fun writeHistory() {
        try {
            gameStore.writeObject(
                getHistory(),
                "GamingHistory.json",
                FileStorage.StorageDirectory.Games,
                ListSerializer(ChallengeFulfillment.serializer())
            )
        } catch (_: Exception) {}
    }

    @Suppress("TooGenericExceptionCaught")
    private fun deleteGameFile(fileName: String, directory: FileStorage.StorageDirectory) {
        try {
            gameStore.deleteFile(fileName, directory)
        } catch (_: Exception) {}
    }

    @Suppress("TooGenericExceptionCaught")
    private fun loadData() {
        try {
            val loaded = gameStore.readObject<Map<String, GameV2>>(
                "GamingGames.json",
                FileStorage.StorageDirectory.Games,
                MapSerializer(String.serializer(), GameV2.serializer())
            )
            games = loaded.toMutableMap()
        } catch (exception: Exception) {
            FirebaseCrashlytics.getInstance().recordException(exception)
            deleteGameFile("GamingGames.json", FileStorage.StorageDirectory.Games)
        }
        try {
            gameHistory = gameStore.readObject<List<ChallengeFulfillment>>(
                "GamingHistory.json",
                FileStorage.StorageDirectory.Games,
                ListSerializer(ChallengeFulfillment.serializer())
            ).toMutableList()
        } catch (exception: Exception) {
            FirebaseCrashlytics.getInstance().recordException(exception)
            deleteGameFile("GamingHistory.json", FileStorage.StorageDirectory.Games)
        }
    }

    // Fetches the fulfillment history. With a hash the result is appended to the local history, otherwise it replaces it.
    override fun fetchFulfillments(hash: String?): Task<List<ChallengeFulfillment>> {
        return GamingRepository().getFulfillmentHistory(hash)
            .then {
                if (!hash.isNullOrEmpty()) {
                    gameHistory.addAll(it)
                } else {
                    gameHistory = it.toMutableList()
                }
                writeHistory()
                // Resolves with a copy of the whole local history, not only the entries just
                // fetched.
                Tasks.forResult(getHistory())
            }
    }

    override fun getArchivedGames(): List<ArchivedGameDTO> = archivedGames

    override fun getSettings(): GamingMetaDataDTO.Settings? {
        return settingsStore.loadSettings()
    }

    override fun addFulfillment(fulfillment: ChallengeFulfillment) {
        // Membership uses equals, so a fulfillment equal to one already present is neither added
        // again nor written to disk.
        if (gameHistory.contains(fulfillment)) {
            return
        }
        gameHistory.add(fulfillment)
        writeHistory()
    }

    /**
     * Example: local A has hash h1, local B also exists, and the metadata offers A with h2 and C
     * with h3. B is disabled, and neither offer matches a local hash, so checkGameHashes fetches A
     * and C. They overwrite or add map entries stamped with their new hashes.
     */
    override fun syncGames(): Task<List<GameV2>> {
        return GamingRepository().getGamingMetaData()
            .then { meta ->
                setSettings(meta.settings)
                setArchivedGames(meta.archivedGames)
                // An archived game is flagged joined when its id appears in the metadata's
                // joinedGames.
                getArchivedGames().forEach { archivedGame ->
                    archivedGame.joined = meta.joinedGames.any { it == archivedGame.id }
                }
                val disabled = getGames().filter { g -> meta.availableGames.none { it.gameId == g.id } }
                disabled.forEach { g -> g.disable() }
                // Hashes of all local games, disabled ones included; an offered game whose hash
                // matches none of them is new or changed.
                val localHashes = games.map { it.value.getSyncHash() }
                val remoteHashes = meta.availableGames.filter { !localHashes.contains(it.gameSyncHash) }
                // When only disabled is non-empty, checkGameHashes is still called, with an empty
                // list.
                val addNew = if (disabled.size + remoteHashes.size > 0) {
                    GamingRepository().checkGameHashes(remoteHashes).then { gamesData ->
                        gamesData.forEach { _ ->
                            gamesData.forEach { g ->
                                val game = g.gameDocument
                                game.setSyncHash(g.gameSyncHash)
                                games[g.gameId] = game
                            }
                        }
                        Tasks.forResult(gamesData)
                    }
                } else {
                    Tasks.forResult(emptyList<SyncedGamesDTO>())
                }
                // The completion listener runs removeFinishedGames after the chain ends, on
                // success or failure, so pruning sees the updated map.
                return@then addNew
                    .map {
                        // Joined flags are reset on every game, including those just fetched,
                        // before the map is persisted and returned.
                        getGames().forEach { g -> g.setJoined(meta.joinedGames.any { jg -> jg == g.id }) }
                        writeGames()
                        return@map getGames()
                    }
                    .addOnCompleteListener { removeFinishedGames() }
            }
    }

    override fun getHistory(): List<ChallengeFulfillment> {
        // Returns a snapshot copy, so callers and writeHistory never hold the mutable list.
        return gameHistory.toList()
    }

    override fun getGames(): List<GameV2> {
        return games.values.toList()
    }

    fun onGameUpdated(gameID: String) {
        // Persists the whole games map, which picks up in-place changes to GameV2 objects shared
        // with the lists from getGames.
        writeGames()
    }

    fun setArchivedGames(newArchivedGames: List<ArchivedGameDTO>) {
        archivedGames = newArchivedGames
    }

    fun setSettings(value: GamingMetaDataDTO.Settings?) {
        settingsStore.saveSettings(value)
    }
}
