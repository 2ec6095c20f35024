/*
 * Manage-screen banner content; only image must be non-null, and action defaults to null when its
 * key is absent.
 */
package com.seltezo.esrandroid.teldalia

import com.seltezo.esrandroid.data.dto.URLActionDTO
import kotlinx.serialization.Serializable

@Serializable
data class CLManageBannerConfigDTO(
    val title: String?,
    val body: String?,
    val image: String,
    val action: URLActionDTO? = null
)
