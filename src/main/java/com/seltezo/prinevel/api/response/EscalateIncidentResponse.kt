/*
 * Serializable escalation reply: a status and code wrap a payload describing the escalated
 * incident and the contacts notified.
 */
package com.seltezo.prinevel.api.response

import com.seltezo.prinevel.NotifiedContactDTO
import kotlinx.serialization.Serializable

@Serializable
data class EscalateIncidentResponse(val status: String, val code: Int, val payload: EscalatedIncidentDTO) {

    @Serializable
    data class EscalatedIncidentDTO(
        val incidentId: Int,
        val incidentKey: String,
        val incidentStatus: String,
        val isTest: Boolean,
        val notifications: List<NotifiedContactDTO>
    )

}
