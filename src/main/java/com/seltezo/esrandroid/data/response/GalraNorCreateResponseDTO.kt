/*
 * Serializable holder for a created group's name and numeric id.
 */
package com.seltezo.esrandroid.data.response

import kotlinx.serialization.Serializable

@Serializable
data class GalraNorCreateResponseDTO(
    val groupName: String,
    val groupId: Int
)
