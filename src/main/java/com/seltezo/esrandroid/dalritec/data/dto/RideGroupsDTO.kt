/*
 * Serializable list of GalraNorDTO groups, with totalGroups carried as a separate field.
 */
package com.seltezo.esrandroid.dalritec.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class RideGroupsDTO(
    val totalGroups: Int,
    val groups: ArrayList<GalraNorDTO>
)
