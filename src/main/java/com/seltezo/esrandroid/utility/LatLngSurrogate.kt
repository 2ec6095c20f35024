/*
 * Plain latitude and longitude pair with a generated serializer.
 */
package com.seltezo.esrandroid.utility

import kotlinx.serialization.Serializable

@Serializable
internal data class LatLngSurrogate(
    val latitude: Double,
    val longitude: Double,
)
