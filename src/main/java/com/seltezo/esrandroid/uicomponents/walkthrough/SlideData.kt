/*
 * Serializable slide holding resource ids, with optional title and body size overrides defaulting
 * to null.
 */
package com.seltezo.esrandroid.uicomponents.walkthrough

import kotlinx.serialization.Serializable

@Serializable
data class SlideData(
    val image: Int,
    val title: Int,
    val body: Int,
    val titleSize: TextSizeOverride? = null,
    val bodySize: TextSizeOverride? = null
)
