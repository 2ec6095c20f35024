/*
 * Models a serialized sync payload: a hash string plus lists of default vehicles and of active and
 * archived motorcycles.
 */
package com.seltezo.esrandroid.motorcycle.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "default" fills vehicles; the other properties use their own names as keys.
 */
@Serializable
data class MotorCycleSyncDTO(
    val syncHash: String,
    @SerialName("default")
    val vehicles: List<VehicleDTO>,
    val active: List<MotorcycleDTO>,
    val archived: List<MotorcycleDTO>
)
