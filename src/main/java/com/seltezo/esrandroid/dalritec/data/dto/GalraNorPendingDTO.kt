/*
 * Serializable record of a pending invitation, holding its type, invite time, inviting user id and
 * nested details.
 */
package com.seltezo.esrandroid.dalritec.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class GalraNorPendingDTO(
    val type: String,
    val invitedOn: Long,
    val invitedByUser: Int,
    val data: InternalData
) {

    /**
     * Nested details carry an id, a name and an AvatarDTO.
     */
    @Serializable
    data class InternalData(
        val id: Int,
        val name: String,
        val avatar: AvatarDTO
    )

}
