package com.seltezo.esrandroid.dalritec.data.dto

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails on any missing key.
 */
@Serializable
data class AvatarDTO(
    val list: String,
    val original: String,
    val thumb: String,
) {
    /** The image the member lists show (the list-size one). */
    val url: String get() = list
}
