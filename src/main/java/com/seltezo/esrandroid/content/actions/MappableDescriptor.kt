/*
 * Serializable value holding a title plus optional distance and duration values.
 */
package com.seltezo.esrandroid.content.actions

import kotlinx.serialization.Serializable

@Serializable
data class MappableDescriptor(
    val title: String,
    val distance: Long?,
    val duration: Long?,
)
