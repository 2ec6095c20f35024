/*
 * Serializable record of an escalated incident: its id, key, status, test flag and the contacts
 * notified.
 */
package com.seltezo.prinevel.api.dto

import com.seltezo.prinevel.NotifiedContactDTO
import kotlinx.serialization.Serializable

@Serializable
data class EscalatedIncidentDTO(
    val incidentId: Int,
    val incidentKey: String,
    val incidentStatus: String,
    val isTest: Boolean,
    val notifications: List<NotifiedContactDTO>
)
