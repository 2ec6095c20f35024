/*
 * One participation term; omitted fields decode as id 0 and accepted true.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.Serializable

@Serializable
data class GameParticipationRequest_Term(
    val id: Int = 0,
    val accepted: Boolean = true
)
