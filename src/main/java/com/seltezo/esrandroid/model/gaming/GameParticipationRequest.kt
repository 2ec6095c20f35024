/*
 * Serializable request wrapping the game participation terms being answered.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.Serializable

@Serializable
data class GameParticipationRequest(
    val terms: List<GameParticipationRequest_Term>,
)
