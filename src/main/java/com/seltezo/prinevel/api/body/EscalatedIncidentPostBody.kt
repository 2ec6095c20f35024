/*
 * Serializable body for escalating an incident, carrying an action, the rider's position,
 * emergency contacts and whether the rider responds.
 */
package com.seltezo.prinevel.api.body

import com.seltezo.prinevel.api.dto.CoordinateDTO
import com.seltezo.prinevel.api.dto.EmergencyContactDTO
import kotlinx.serialization.Serializable

@Serializable
data class EscalatedIncidentPostBody(
    val action: String,
    val riderPosition: CoordinateDTO,
    val contacts: ArrayList<EmergencyContactDTO>,
    val isRiderResponsive: Boolean
)
