/*
 * Serializable record pairing a title string with an apiPath string.
 */
package com.seltezo.esrandroid.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class Leaderboard(
    val title: String,
    val apiPath: String
)
