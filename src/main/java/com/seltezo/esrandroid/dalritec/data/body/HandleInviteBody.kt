/*
 * Serializable request body pairing an invite id with an action string.
 */
package com.seltezo.esrandroid.dalritec.data.body

import kotlinx.serialization.Serializable

@Serializable
data class HandleInviteBody(
    val inviteId: String,
    val action: String
)
