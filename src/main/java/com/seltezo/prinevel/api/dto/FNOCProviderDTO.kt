/*
 * Serializable provider record with an id, a name and three optional nested objects.
 */
package com.seltezo.prinevel.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FNOCProviderDTO(
    val id: String,
    val name: String,
    @SerialName("live_assistance") val liveAssistance: FNOCAction? = null,
    @SerialName("test_assistance") val testAssistance: FNOCAction? = null,
    @SerialName("terms_of_service") val termsOfService: FNOCConsentDTO? = null,
)
