/*
 * One suggestion with id, name and avatar; its location may be null, and two flags mark existing
 * membership and a pending invite.
 */
package com.seltezo.esrandroid.dalritec.data.response

import com.seltezo.esrandroid.data.response.AvatarDTO
import kotlinx.serialization.Serializable

@Serializable
data class SuggestionDTO(
    val id: Int,
    val name: String,
    val avatar: AvatarDTO,
    val userFriendlyLocation: String?,
    val isAlreadyMember: Boolean,
    val pendingInvite: Boolean
    )
