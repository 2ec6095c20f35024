/*
 * Serializable request body with nullable lat and lng Double fields.
 */
package com.seltezo.esrandroid.data.request

import kotlinx.serialization.Serializable

@Serializable
data class HomeLocationRequestBody(
    val lat: Double?,
    val lng: Double?,
)
