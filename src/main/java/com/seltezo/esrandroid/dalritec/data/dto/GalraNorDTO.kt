package com.seltezo.esrandroid.dalritec.data.dto

import kotlinx.serialization.Serializable
import app.auth2.UserSession

@Serializable
data class GalraNorDTO(
    val gid: Int,
    val ownerId: Int,
    val name: String,
    val created: Long,
    val modified: Long,
    val totalMembers: Int,
    val isPrimaryGalraNor: Boolean,
    val mqttSubscriptionId: String,
) {
    /**
     * Compares against the session uid at call time, not when decoded.
     */
    fun isOwnedByMe(): Boolean = ownerId == UserSession.instance.uid

}
