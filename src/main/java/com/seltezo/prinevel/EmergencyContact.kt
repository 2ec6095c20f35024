/*
 * Serializable emergency contact whose call, SMS and email entries may each be null.
 */
package com.seltezo.prinevel

import kotlinx.serialization.Serializable

@Serializable
data class EmergencyContact (
    val id: Long,
    val name: String,
    val call: String?,
    val sms: String?,
    val email: String?
)
