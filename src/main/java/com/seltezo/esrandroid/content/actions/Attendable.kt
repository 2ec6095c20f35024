/*
 * Serializable action item with an id, a start, a nullable end and a showTime flag defaulting
 * false.
 */
package com.seltezo.esrandroid.content.actions

import actions.ActionItem
import kotlinx.serialization.Serializable

@Serializable
data class Attendable(
    private val id: Int,
    val starts: Long,
    val ends: Long?,
    private val showTime: Boolean = false
) : ActionItem
