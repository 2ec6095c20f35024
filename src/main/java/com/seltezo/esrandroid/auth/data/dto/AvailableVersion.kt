/*
 * Serializable version record; the JSON key updatedAt is read into acceptedAt.
 */
package com.seltezo.esrandroid.auth.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AvailableVersion(
    val version: Int,
    @SerialName("updatedAt")
    val acceptedAt: Long
)
