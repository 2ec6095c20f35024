/*
 * Same envelope shape as the create response, except that a JSON null payload decodes without
 * error.
 */
package com.seltezo.esrandroid.data.response

import kotlinx.serialization.Serializable

@Serializable
data class InviteGalraNorMembersResponse(
    val status: String,
    val code: Int,
    val payload: InviteGalraNorMembersDTO?
)
