/*
 * Holds one serializable location: required coordinates, a default-location flag and an update
 * stamp, plus nullable address parts.
 */
package com.seltezo.esrandroid.content.api.dto

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding with default Json settings needs every key, nullable ones
 * included.
 */
@Serializable
data class LocationDto(
    val isDefaultLocation: Boolean,
    val lastUpdated: Int,
    val lat: Double,
    val lng: Double,
    val geohash: String?,
    val country: String?,
    val countryCode: String?,
    val state: String?,
    val stateCode: String?,
    val city: String?,
    val streetName: String?,
    val streetNumber: String?,
    val postalCode: String?,
    val userFriendlyLocation: String?
)
