/*
 * Serializable metadata for one game id, holding its lists of winners and its leaderboards.
 */
package com.seltezo.esrandroid.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class GameMetaDTO (
    private val gameId : String,
    val winners: ArrayList<WinnersList>,
    val leaderboards : ArrayList<Leaderboard>
)
