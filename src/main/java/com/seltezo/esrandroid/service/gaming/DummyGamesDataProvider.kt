/*
 * Acts as an in-memory gaming data source that needs no network or storage. On construction it
 * decodes the JSON returned by readCannonball into a single GameV2 and keeps it as the only game.
 * getGames and syncGames both hand back that list, and setGames replaces it. Archived games start
 * as an empty list and settings as null, while fulfillment and history queries build fresh empty
 * lists.
 */
package com.seltezo.esrandroid.service.gaming

import readCannonball
import app.gaming.GameListSerializer
import app.gaming.GamingDataSource
import com.seltezo.esrandroid.data.dto.ArchivedGameDTO
import com.seltezo.esrandroid.data.dto.GamingMetaDataDTO
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.GameV2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public class DummyGamesDataProvider : GamingDataSource
{
    @Serializable(with = GameListSerializer::class)
    private var games: List<GameV2> = listOf()

    private var settings: GamingMetaDataDTO.Settings? = null

    private var archivedGames: List<ArchivedGameDTO> = listOf()

    private var requiresUpdate: Boolean = false

    init {
        val fallback = readCannonball()

        // ignoreUnknownKeys lets the string carry fields GameV2 does not declare; a malformed
        // string still throws here, so construction fails.
        val json = Json {
            ignoreUnknownKeys = true
        }

        val game = json.decodeFromString(GameV2.serializer(), fallback)
        this.games = listOf(game)
    }

    override fun fetchFulfillments(hash: String?): Task<List<ChallengeFulfillment>>
    {
        val eventuallyList: List<ChallengeFulfillment> = listOf()
        // Tasks.forResult gives an already completed Task, so callers awaiting it get the empty
        // list at once.
        return Tasks.forResult(eventuallyList);
    }

    override fun getArchivedGames(): List<ArchivedGameDTO>
    {
        return this.archivedGames
    }

    override fun getSettings(): GamingMetaDataDTO.Settings?
    {
        return this.settings
    }

    override fun addFulfillment(fulfillment: ChallengeFulfillment)
    {
    }

    override fun syncGames(): Task<List<GameV2>>
    {
        // Wrapping the list in a completed Task keeps the asynchronous shape of a real sync. The
        // continuation's value is this.games as read when the continuation runs.
        return Tasks.forResult(this.games)
            .continueWith { syncGames ->
                syncGames.result as List<GameV2>
                this.games
            }
    }

    override fun getHistory(): List<ChallengeFulfillment>
    {
        val list: List<ChallengeFulfillment> = listOf()

        return list;
    }

    override fun getGames(): List<GameV2>
    {
        return this.games;
    }

    // The given list is stored as it is, and both getGames and later syncGames calls return it.
    public fun setGames(games: List<GameV2>)
    {
        this.games = games
    }

    public fun getRequiresUpdate(): Boolean
    {
        return this.requiresUpdate
    }
}
