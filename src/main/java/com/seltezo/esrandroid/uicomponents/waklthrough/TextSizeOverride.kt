/*
 * Holds a text size together with the Int unit it is measured in.
 */
package com.seltezo.esrandroid.uicomponents.waklthrough

import kotlinx.serialization.Serializable

@Serializable
data class TextSizeOverride(
    val unit: Int,
    val size: Float
)
