/*
 * Serializable record pairing a title with a URL, both plain strings.
 */
package com.seltezo.esrandroid.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class URLActionDTO(
    val title: String,
    val url: String
)
