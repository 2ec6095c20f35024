/*
 * Kotlinx-serializable envelope carrying a status string, numeric code and version alongside an
 * ArrayList of autocomplete DTOs as its payload.
 */
package com.seltezo.esrandroid.motorcycle.data.response

import kotlinx.serialization.Serializable
import com.seltezo.esrandroid.motorcycle.data.dto.MotorcycleAutocompleteDTO
import java.util.ArrayList

@Serializable
data class MakeAutocompleteResponse(
    val status: String,
    val code: Int,
    val version: Int,
    val payload: ArrayList<MotorcycleAutocompleteDTO>,
)
