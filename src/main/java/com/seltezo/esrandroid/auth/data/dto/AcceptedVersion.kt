/*
 * Serializable record of an accepted version and when it was accepted.
 */
package com.seltezo.esrandroid.auth.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class AcceptedVersion(
    val version: Int,
    val acceptedAt: Long
)
