/*
 * Serializable status, code and version envelope around a single sync DTO payload, which may be
 * null.
 */
package com.seltezo.esrandroid.motorcycle.data.response

import kotlinx.serialization.Serializable
import com.seltezo.esrandroid.motorcycle.data.dto.MotorCycleSyncDTO

@Serializable
data class SyncMotorCyclesResponse(
    val status: String,
    val code: Int,
    val version: Int,
    val payload: MotorCycleSyncDTO?,
)
