/*
 * Holds one serializable motorcycle autocomplete entry as a numeric id and a name.
 */
package com.seltezo.esrandroid.motorcycle.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class MotorcycleAutocompleteDTO(
    val id: Int,
    val name: String
)
