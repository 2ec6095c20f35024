/*
 * Serializable response envelope pairing a status string and numeric code with a nullable
 * sponsorship payload.
 */
package com.seltezo.esrandroid.teldalia

import kotlinx.serialization.Serializable

@Serializable
data class SponsorshipResponse(
    val status: String,
    val code: Int,
    val payload: SponsorshipDTO?
)
