/*
 * Describes one walkthrough slide by drawable and string resource ids; a null size means no
 * override is given.
 */
package com.seltezo.esrandroid.uicomponents.waklthrough

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlinx.serialization.Serializable

@Serializable
data class SlideData(
    @DrawableRes
    val image: Int,
    @StringRes
    val title: Int,
    @StringRes
    val body: Int,
    val titleSize: TextSizeOverride? = null,
    val bodySize: TextSizeOverride? = null
)
