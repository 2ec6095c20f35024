/*
 * Serializable record bundling a game's id and sync hash with its GameV2 document.
 */
package com.seltezo.esrandroid.data.dto

import com.seltezo.esrandroid.model.gaming.GameV2
import kotlinx.serialization.Serializable

@Serializable
data class SynchedGameDTO(
    var gameId: String,
    var gameSyncHash: Long,
    var gameDocument: GameV2
)
