/*
 * Serializable escalate-screen config; decoding fails when the required logo object is absent.
 */
package com.seltezo.esrandroid.teldalia

import kotlinx.serialization.Serializable

@Serializable
data class CLEscalateScreenConfigDTO(
    val logo: CLSponsorLogoDTO
)
