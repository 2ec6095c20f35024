package com.seltezo.esrandroid.network.model

import com.seltezo.esrandroid.profile.models.UserDTO
import profilestats.displayAvatar
import profilestats.hasProfileChanged
import profilestats.homePosition

/**
 * The profile as the older edit screen reads and writes it, field by field: the user's [UserDTO],
 * which the current session and user API save.
 */
class UserProfile(val user: UserDTO) {
    fun getUsername() = user.name
    fun getFirstName() = user.firstName
    fun getLastName() = user.lastName
    fun getAvatarUrl() = user.displayAvatar
    fun getLocation() = user.location
    fun getHomeLatLng() = user.homePosition
    fun getRidingSince() = user.ridingSince
    fun getBio() = user.bio
    fun getEmail() = user.email
    fun getBirthday() = user.birthDateEpoch
    fun getGender() = user.gender

    fun setFirstName(firstName: String) { user.firstName = firstName }
    fun setLastName(lastName: String?) { user.lastName = lastName }
    fun setEmail(email: String?) { user.email = email }
    fun setBio(bio: String?) { user.bio = bio }
    fun setGender(gender: String?) { user.gender = gender }
    fun setRidingSince(ridingSince: Long?) { user.ridingSince = ridingSince }
    fun setBirthday(birthday: Long?) { user.birthDateEpoch = birthday }

    /** A copy whose edits leave this profile as it is. */
    fun copyProfile() = UserProfile(user.copy())

    /** 0 when the two profiles would save the same fields, else 1. */
    fun compareTo(other: UserProfile): Int = if (user.hasProfileChanged(other.user)) 1 else 0

    /** A profile the server has given: it has an id and a username. */
    fun isValid() = user.id > 0 && user.name.isNotEmpty()
}
