package com.seltezo.esrandroid.profile.models

import app.codec.Serializable2
import json.JsonName

/**
 * Each property is read from and written to the JSON key named in its JsonName annotation.
 */
@Serializable2
data class UserStatsDto(
    @field:JsonName("communities") val communities: Int,
    @field:JsonName("content") val content: Int,
    @field:JsonName("followers") val followers: Int,
    @field:JsonName("following") val following: Int
)
