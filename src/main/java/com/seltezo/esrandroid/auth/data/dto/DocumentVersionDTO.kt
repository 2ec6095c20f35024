/*
 * Serializable document text with its version number and update time.
 */
package com.seltezo.esrandroid.auth.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class DocumentVersionDTO(
    val version: Int,
    val updatedAt: Long,
    val document: String
)
