package com.seltezo.esrandroid.content.api.place

/**
 * A place that a place search resolved to: its position and address parts, as ESRLocation reads
 * them.
 */
data class PlaceResult(
    val latitude: Double,
    val longitude: Double,
    val streetNumber: String?,
    val streetName: String?,
    val city: String?,
    val state: String?,
    val country: String?,
    val countryCode: String?,
    val postalCode: String?,
)
