/*
 * Serializable motorcycle record that can be shown anywhere a DisplayItem is expected.
 */
package com.seltezo.esrandroid.motorcycle.data.dto

import kotlinx.serialization.Serializable
import model.DisplayItem

@Serializable
data class MotorcycleDTO(
    override val id: String,
    val makeDisplayName: String,
    val modelDisplayName: String,
    val year: Int
) : DisplayItem {
    /**
     * Shows only the model name, so make and year never appear in displayName.
     */
    override val displayName: String
        get() = modelDisplayName
}
