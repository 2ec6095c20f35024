/*
 * Holds the gaming games, keyed by id, and the challenge fulfillments in memory, and mirrors both
 * to JSON files in the Games storage directory. The constructor loads both files. fetchGames pulls
 * metadata from GamingApi, fetches games whose hashes are not stored locally, applies archiving,
 * saves the map and then runs processPendingGames on the result. getHistory and addFulfillment
 * keep the fulfillment list and its file in step. Storage writes and deletes drop their errors
 * silently.
 */
package com.seltezo.esrandroid.service.gaming

import com.seltezo.esrandroid.data.storage.FileStorage
import com.seltezo.esrandroid.data.api.GamingApi
import com.seltezo.esrandroid.data.dto.ArchivedGameDTO
import com.seltezo.esrandroid.data.dto.GamingMetaDataDTO
import com.seltezo.esrandroid.data.dto.SynchedGameDTO
import com.seltezo.esrandroid.logic.settings.SettingsHolder
import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.GameV2
import com.seltezo.esrandroid.service.ServiceLocator
import com.seltezo.esrandroid.utility.chainTask
import com.seltezo.esrandroid.utility.mapTask
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

class APIGamesDataProvider: GamesDataProvider {
    private val settingsHolder = SettingsHolder()
    /**
     * Keyed by game id. processPendingGames replaces it with a filtered copy instead of changing
     * it in place.
     */
    private var gameMap = mutableMapOf<String, GameV2>()
    private var fulfillmentList = mutableListOf<ChallengeFulfillment>()
    /**
     * Replaced on every fetchGames call.
     */
    override var archivedGames = listOf<ArchivedGameDTO>()
    private val storage = ServiceLocator.instance.getStorageManager()
    private val gamesFileName = "GamingGames.json"
    private val historyFileName = "GamingHistory.json"

    init {
        loadFromStorage()
    }

    /**
     * Builds a GameManager for each unprocessed game and walks them in order. A manager with no
     * pending actions is prepared, and its game is removed from the map and the file. The first
     * manager with pending actions is executed and the walk stops, so at most one executes per
     * call. Example: with A (no actions), B (actions) and C pending, A is prepared and removed, B
     * executes, and C waits for a later call.
     */
    private fun processPendingGames() {
        val pendingGames = gameMap.filter { !it.value.isProcessed() }.values.toList().map {
            GameManager(it, true, fulfillments)
        }
        for (manager in pendingGames) {
            if (manager.pendingActions().isEmpty()) {
                manager.prepare()
                // The manager list was built beforehand, so replacing the map does not disturb the
                // loop.
                gameMap = gameMap.filterValues { it.id != manager.game.id }.toMutableMap()
                saveGames()
            }
            else {
                manager.execute()
                return
            }
        }
    }

    /**
     * Writes the whole map. If the write fails, the in-memory map is kept and the error is
     * dropped.
     */
    private fun saveGames() {

        try {
            storage.save(
                gameMap,
                gamesFileName,
                FileStorage.Directory.Games,
                MapSerializer(String.serializer(), GameV2.serializer())
            )
        }
        catch (e: Exception) {
            // errors are ignored
        }
    }

    private fun saveHistory() {
        try {
            storage.save(fulfillments, historyFileName, FileStorage.Directory.Games, ListSerializer(
                ChallengeFulfillment.serializer()))
        }
        catch (e: Exception) {
            // errors are ignored
        }
    }


    /**
     * The two loads are independent, so a corrupt games file does not stop the history from
     * loading. On failure the field keeps its empty initial value and the file is deleted, so the
     * next load does not hit the same content.
     */
    private fun loadFromStorage() {
        try {
            gameMap = storage.load(gamesFileName, FileStorage.Directory.Games, MapSerializer(
                String.serializer(),
                GameV2.serializer()
            )).toMutableMap()
        }
        catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            deleteFile(gamesFileName, FileStorage.Directory.Games)
        }

        try {
            fulfillmentList = storage.load(
                historyFileName,
                FileStorage.Directory.Games,
                ListSerializer(ChallengeFulfillment.serializer())
            ).toMutableList()
        }
        catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            deleteFile(historyFileName, FileStorage.Directory.Games)
        }

    }


    override val settings: GamingMetaDataDTO.Settings
        get() = settingsHolder.settings

    fun updateSettings(settings: GamingMetaDataDTO.Settings) {
        settingsHolder.update(settings)
    }

    /**
     * A new list on each read, but the GameV2 objects are the stored ones, so changes made on them
     * (such as archive()) alter the map.
     */
    override val games: List<GameV2>
        get() = this.gameMap.values.map { it }

    /**
     * A copy, so callers cannot change the stored list.
     */
    override val fulfillments: List<ChallengeFulfillment>
        get() = this.fulfillmentList.toList()

    /**
     * A null or empty gameId replaces the whole list with the server result. Otherwise the result
     * is appended. The returned value is the whole list, not just the fetched items: 3 stored plus
     * 2 fetched for one game gives 5.
     */
    override fun getHistory(gameId: String?) : Task<List<ChallengeFulfillment>> {
        return GamingApi().fetchHistory(gameId).chainTask {
            if (gameId.isNullOrEmpty()) {
                this.fulfillmentList = it.toMutableList()
            }
            else {
                this.fulfillmentList.addAll(it)
            }
            saveHistory()
            Tasks.forResult(this.fulfillments)
        }
    }

    override fun addFulfillment(fulfillment: ChallengeFulfillment) {

        // Checked with equals. A duplicate returns early and skips the save.
        if (fulfillmentList.contains(fulfillment)) return
        fulfillmentList.add(fulfillment)
        saveHistory()
    }

    override fun fetchGames() : Task<List<GameV2>> {
        return GamingApi().fetchMetaData().chainTask { syncData ->
            updateSettings(syncData.settings())
            this.archivedGames = syncData.archivedGames()
            for (archivedGame in archivedGames) {
                // Only archived entries whose id appears in the metadata's archived id list are
                // flagged as synced.
                if (syncData.archivedGameIds().contains(archivedGame.id)) {
                    archivedGame.synced = true
                }
            }
            // games that have no hash in the received metadata
            val toSerializeHashes = this.games.filter { currentGame -> syncData.gameHashes().none { currentGame.id == it.gameId() } }
            toSerializeHashes.forEach {
                // Resetting the pending state here means processPendingGames will treat these
                // games as unprocessed again.
                it.resetPendingState()
            }
            // Matching is by hash alone. Local hashes {h1, h2} against server hashes {h2, h3}
            // fetch only h3.
            val currentHashes = this.gameMap.map { it.value.hash() }
            val gameHashesToFetch = syncData.gameHashes().filter {
                !currentHashes.contains(it.hash())
            }



            // updateGames is called when either list is non-empty, even when the fetch list itself
            // is empty. Otherwise the step completes at once with an empty list.
            val gamesFetchTask: Task<List<SynchedGameDTO>> = if (toSerializeHashes.size + gameHashesToFetch.size > 0) {
                GamingApi().updateGames(gameHashesToFetch).chainTask { updatedGamesData ->
                    updatedGamesData.forEach { _ ->
                        updatedGamesData.forEach {
                            // Each returned game takes its server state and replaces any stored
                            // entry under the same id.
                            val game = it.game()
                            game.serverState = it.serverState()
                            this.gameMap[it.gameId()] = game
                        }
                    }
                    Tasks.forResult(updatedGamesData)
                }
            }
            else {
                Tasks.forResult(emptyList())
            }

            val resultTask: Task<List<GameV2>> = gamesFetchTask.mapTask {
                // Archiving runs after the fetch, so newly fetched games are archived as well.
                this.games.forEach {
                    if (it.id in syncData.archivedGameIds()) {
                        it.archive()
                    }
                }
                saveGames()
                games
            }

            // Fires on any completion, success or failure, so pending games are processed either
            // way.
            resultTask.addOnCompleteListener {
                processPendingGames()
            }

            resultTask
        }

    }

    fun onGameUpdated(gameID: String) {
        // Saves the whole map, including any changes callers made to the shared game objects.
        saveGames()
    }

    private fun deleteFile(fileName: String, directory: FileStorage.Directory) {
        try {
            storage.delete(
                fileName,
                directory
            )
        }
        catch (e: Exception) {
            // errors are ignored
        }
    }
}
