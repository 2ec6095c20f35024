/*
 * Holds a user's profile for kotlinx.serialization, nesting avatar, location, stats, meta info,
 * purchases and linked accounts as their own serializable types; properties declared var can be
 * reassigned after decoding.
 */
package com.seltezo.esrandroid.profile.models

import com.seltezo.esrandroid.content.api.dto.AvatarDTO
import com.seltezo.esrandroid.content.api.dto.LocationDto
import com.seltezo.esrandroid.data.dto.PurchasesDTO
import kotlinx.serialization.Serializable

/**
 * With default Json settings, only phoneNumber may be absent from the input, because it alone has
 * a default value.
 */
@Serializable
data class UserDTO(
    val id: Int,
    val name: String,
    var firstName: String,
    var lastName: String?,
    val realName: String?,
    var bio: String?,
    var email: String?,
    val createdEpoch: Long,
    val modifiedEpoch: Long,
    var gender: String?,
    var birthDate: String?,
    var birthDateEpoch: Long?,
    val avatar: AvatarDTO,
    var location: LocationDto,
    val signUpClient: String?,
    var ridingSince: Long?,
    val stats: UserStatsDto?,
    val userMetaInfo: UserMetaInfoDTO?,
    val purchases: PurchasesDTO?,
    var phoneNumber: String? = null,
    val linkedAccounts: LinkedAccountsDTO?
)
