/*
 * Serializable response envelope whose payload is a list of SyncedGamesDTO entries.
 */
package com.seltezo.esrandroid.data.response

import com.seltezo.esrandroid.data.dto.SyncedGamesDTO
import com.seltezo.esrandroid.data.dto.SyncedGamesListSerializer
import kotlinx.serialization.Serializable

/**
 * The version is nullable here, and the payload list is read and written through
 * SyncedGamesListSerializer instead of the default list serializer.
 */
@Serializable
data class GameResponse(
    val status: String,
    val code: Int,
    val version: Int?,
    @Serializable(with = SyncedGamesListSerializer::class)
    val payload: List<SyncedGamesDTO>
)
