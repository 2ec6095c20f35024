package com.seltezo.prinevel.api.dto

import kotlinx.serialization.Serializable

// Emergency contacts
// ----------------------------------------------------------------------------

@Serializable
data class EmergencyContactDTO(
    val name: String,
    val email: String?,
    val sms: String?,
    val call: String?
)
