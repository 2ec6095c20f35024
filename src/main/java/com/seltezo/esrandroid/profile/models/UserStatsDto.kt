/*
 * Holds a user's four profile counts, decoded with kotlinx.serialization from JSON keys named the
 * same as each property.
 */
package com.seltezo.esrandroid.profile.models

import kotlinx.serialization.Serializable as Serializable2
import kotlinx.serialization.SerialName as JsonName

@Serializable2
data class UserStatsDto(
    @JsonName("communities") val communities: Int,
    @JsonName("content") val content: Int,
    @JsonName("followers") val followers: Int,
    @JsonName("following") val following: Int
)
