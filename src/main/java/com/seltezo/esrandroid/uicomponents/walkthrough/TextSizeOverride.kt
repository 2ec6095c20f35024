/*
 * Serializable text size, given as a unit code and a size value.
 */
package com.seltezo.esrandroid.uicomponents.walkthrough

import kotlinx.serialization.Serializable

@Serializable
data class TextSizeOverride(
    val unit: Int,
    val size: Float
)
