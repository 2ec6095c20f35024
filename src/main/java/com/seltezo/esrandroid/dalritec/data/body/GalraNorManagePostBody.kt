/*
 * Serializable request body naming the primary group by integer id.
 */
package com.seltezo.esrandroid.dalritec.data.body

import kotlinx.serialization.Serializable

@Serializable
data class GalraNorManagePostBody(
    val primaryGroupId: Int
)
