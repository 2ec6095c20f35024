/*
 * Serializable bundle pairing one group's details with its member list and its pending invites,
 * both held as mutable ArrayLists.
 */
package com.seltezo.esrandroid.dalritec.data.dto

import kotlinx.serialization.Serializable
import java.util.ArrayList

@Serializable
data class GalraNorDetailDTO(
    val groupDetails: GalraNorDTO,
    val groupMembers: ArrayList<GalraNorMemberDTO>,
    val pendingInvites: ArrayList<GalraNorPendingDTO>
)
