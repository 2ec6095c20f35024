/*
 * Serializable data for one walkthrough slide; the action is optional and may be null.
 */
package com.seltezo.esrandroid.uicomponents.walkthrough

import com.seltezo.esrandroid.data.dto.URLActionDTO
import kotlinx.serialization.Serializable

@Serializable
data class WalkthroughSlideDTO(
    val id: String,
    val title: String,
    val body: String,
    val image: String,
    val action: URLActionDTO?
)
