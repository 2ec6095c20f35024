/*
 * Serializable vehicle whose id and displayName are read straight from the payload to satisfy
 * DisplayItem.
 */
package com.seltezo.esrandroid.motorcycle.data.dto

import kotlinx.serialization.Serializable
import model.DisplayItem

@Serializable
data class VehicleDTO(
    override val id: String,
    override val displayName: String,
) : DisplayItem
