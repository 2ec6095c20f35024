/*
 * Serializable record holding a game id, a Long sync hash and a GameV2 document, which needs its
 * own serializer.
 */
package com.seltezo.esrandroid.data.dto

import com.seltezo.esrandroid.model.gaming.GameV2
import kotlinx.serialization.Serializable

@Serializable
data class SyncedGamesDTO(
    val gameId: String,
    val gameSyncHash: Long,
    val gameDocument: GameV2
)
