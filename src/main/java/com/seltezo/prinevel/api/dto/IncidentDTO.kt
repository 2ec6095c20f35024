/*
 * Holds one incident's id, key, status text and test flag for serialization.
 */
package com.seltezo.prinevel.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class IncidentDTO(
    val incidentId: Long,
    val incidentKey: String,
    val incidentStatus: String,
    val isTest: Boolean
)
