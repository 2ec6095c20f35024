/*
 * Serializable request body pairing a group id with a nullable list of user ids.
 */
package com.seltezo.esrandroid.dalritec.data.body

import kotlinx.serialization.Serializable

@Serializable
data class InviteGalraNorMembersPostBody(
    val groupId: Int,
    val userId: List<Int>?
)
