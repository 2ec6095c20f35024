/*
 * Serializable wrapper for a single nullable current provider value.
 */
package com.seltezo.prinevel.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FNOCPreferenceDTO(
    @SerialName("current_provider") val currentProvider: String?,
)
