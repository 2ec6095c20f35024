/*
 * Kotlinx-serialized invite results, where each entry's id carries separate already-member and
 * pending-invite flags.
 */
package com.seltezo.esrandroid.data.response

import kotlinx.serialization.Serializable

@Serializable
data class InviteGalraNorMembersDTO(
    val invites: List<Invite>
) {
    @Serializable
    data class Invite(
        val id: Int,
        val isAlreadyMember: Boolean,
        val pendingInvite: Boolean
    )
}
