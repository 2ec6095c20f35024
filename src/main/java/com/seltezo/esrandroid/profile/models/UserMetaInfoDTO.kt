/*
 * Two boolean flags carried in UserDTO.userMetaInfo; neither has a default, so both keys are
 * required when decoding.
 */
package com.seltezo.esrandroid.profile.models

import kotlinx.serialization.Serializable

@Serializable
data class UserMetaInfoDTO(
    val isEditorialMember: Boolean,
    val isFollowing: Boolean
)
