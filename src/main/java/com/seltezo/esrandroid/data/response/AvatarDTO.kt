/*
 * Holds three avatar strings, named list, original and thumb, for kotlinx serialization.
 */
package com.seltezo.esrandroid.data.response

import kotlinx.serialization.Serializable

@Serializable
data class AvatarDTO(
    val list: String,
    val original: String,
    val thumb: String
)
