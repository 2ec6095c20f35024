/*
 * Serializable record holding a consent's type, title and body text.
 */
package com.seltezo.prinevel.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class FNOCConsentDTO(
    val type: String,
    val title: String,
    val body: String,
)
