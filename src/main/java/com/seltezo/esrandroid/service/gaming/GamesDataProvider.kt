/*
 * The contract for a source of gaming data: settings, games, fulfillments and archived games, plus
 * server fetches returned as Play Services Tasks.
 */
package com.seltezo.esrandroid.service.gaming

import com.seltezo.esrandroid.data.dto.ArchivedGameDTO
import com.seltezo.esrandroid.data.dto.GamingMetaDataDTO
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.GameV2
import com.google.android.gms.tasks.Task

interface GamesDataProvider {
    val settings: GamingMetaDataDTO.Settings

    val games: List<GameV2>

    val fulfillments: List<ChallengeFulfillment>

    val archivedGames: List<ArchivedGameDTO>

    fun fetchGames(): Task<List<GameV2>>

    /**
     * In APIGamesDataProvider, the default null fetches the full history and replaces the stored
     * list.
     */
    fun getHistory(gameId: String? = null): Task<List<ChallengeFulfillment>>

    fun addFulfillment(fulfillment: ChallengeFulfillment)
}
