/*
 * Holds gaming metadata as one kotlinx-serializable tree: detected country and language, joined
 * game ids, available games with their sync hashes, archived games and header settings.
 */
package com.seltezo.esrandroid.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class GamingMetaDataDTO(
    val detectedCountry: String,
    val detectedLanguage: String,
    val joinedGames: MutableList<String>,
    val availableGames: MutableList<GameHash>,
    var archivedGames: MutableList<ArchivedGameDTO>,
    val settings: Settings
) {
    /**
     * Data class equality compares both the id and the Long hash.
     */
    @Serializable
    data class GameHash(val gameId: String, val gameSyncHash: Long)

    @Serializable
    data class Settings(var header: HeaderSettings)

    /**
     * Banner, title and tagline are each nullable and mutable in place.
     */
    @Serializable
    data class HeaderSettings(var banner: String?, var title: String?, var tagline: String?)
}
