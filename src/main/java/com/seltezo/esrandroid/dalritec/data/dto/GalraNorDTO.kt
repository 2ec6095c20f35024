/*
 * Deserializes a GalraNor record, mapping JSON keys such as gid, totalMembers and
 * mqttSubscriptionId onto differently named properties.
 */
package com.seltezo.esrandroid.dalritec.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.auth2.UserSession

@Serializable
data class GalraNorDTO(
    @SerialName("gid") val id: Int,
    val ownerId: Int,
    @SerialName("name") val groupName: String,
    val created: Long,
    val modified: Long,
    @SerialName("totalMembers") val usersCount: Int,
    @SerialName("isPrimaryGalraNor") val isActive: Boolean,
    @SerialName("mqttSubscriptionId") val key: String,
) {
    /**
     * Recomputed on every read, so it follows whichever uid UserSession.instance holds at that
     * moment.
     */
    val isOwner: Boolean
        get() = ownerId == UserSession.instance.uid

}
