/*
 * Same envelope shape as the make response: status, code and version fields wrap an ArrayList of
 * autocomplete DTOs.
 */
package com.seltezo.esrandroid.motorcycle.data.response

import kotlinx.serialization.Serializable
import com.seltezo.esrandroid.motorcycle.data.dto.MotorcycleAutocompleteDTO
import java.util.ArrayList

@Serializable
data class ModelAutocompleteResponse(
    val status: String,
    val code: Int,
    val version: Int,
    val payload: ArrayList<MotorcycleAutocompleteDTO>,
)
