/*
 * Sponsor logo nested in the escalate-screen config: a required image string and a nullable title.
 */
package com.seltezo.esrandroid.teldalia

import kotlinx.serialization.Serializable

@Serializable
data class CLSponsorLogoDTO(
    val title: String?,
    val image: String
)
