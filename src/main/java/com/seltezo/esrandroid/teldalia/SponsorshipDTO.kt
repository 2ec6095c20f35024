/*
 * Serializable sponsorship record; manage and escalate configs default to null when absent from
 * the input.
 */
package com.seltezo.esrandroid.teldalia

import kotlinx.serialization.Serializable

@Serializable
data class SponsorshipDTO(
    val id: String,
    val name: String,
    val manage: CLManageScreenConfigDTO? = null,
    val escalate: CLEscalateScreenConfigDTO? = null,
)
