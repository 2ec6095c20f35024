/*
 * Serializable record of one winning user, where only userLocation may be null.
 */
package com.seltezo.esrandroid.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class Winner(
    val userId: Int,
    val name: String,
    val avatar: String,
    val userLocation: String?
)
