/*
 * Serializable request body carrying the name of a group to create.
 */
package com.seltezo.esrandroid.dalritec.data.body

import kotlinx.serialization.Serializable

@Serializable
data class GalraNorCreatePostBody(
    val groupName: String
)
