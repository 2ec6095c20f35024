/*
 * Serializable walkthrough with its slide list, where an omitted title decodes as null.
 */
package com.seltezo.esrandroid.uicomponents.walkthrough

import kotlinx.serialization.Serializable

@Serializable
data class WalkthroughDTO(
    val id: String,
    val module: String,
    val title: String? = null,
    val slides: List<WalkthroughSlideDTO>
)
