/*
 * Declares the gaming data operations. Plain getters return settings, games, fulfillment history
 * and archived games that are already held locally. Task-returning calls sync games and fetch
 * fulfillments from a remote source.
 */
package app.gaming

import com.seltezo.esrandroid.data.dto.ArchivedGameDTO
import com.seltezo.esrandroid.data.dto.GamingMetaDataDTO
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.GameV2
import com.google.android.gms.tasks.Task

interface GamingDataSource {

    fun getSettings(): GamingMetaDataDTO.Settings?

    fun syncGames(): Task<List<GameV2>>

    fun getGames(): List<GameV2>

    fun fetchFulfillments(hash: String?): Task<List<ChallengeFulfillment>>

    fun getHistory(): List<ChallengeFulfillment>

    fun addFulfillment(fulfillment: ChallengeFulfillment)

    fun getArchivedGames(): List<ArchivedGameDTO>
}
