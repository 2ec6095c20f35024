/*
 * Holds one ride's metadata and summary statistics as a kotlinx-serializable record; every
 * property is private, so only the ride identifier can be read from Kotlin code.
 */
package com.seltezo.prinevel.api.dto

import kotlinx.serialization.Serializable

/**
 * The serialization plugin builds a serializer from the constructor properties; vehicleId,
 * motoModes and motoEvents are nullable but have no defaults, so callers must pass them, even as
 * null.
 */
@Serializable
data class TripUploadDTO(
    private val modelVersion: Int,
    private val sensorModelVersion: Int,
    private val sdkVersion: String,
    private val clVersion: String,
    private val appVersion: String,
    private val rideIdentifier: String,
    private val rideName: String,
    private val userId: Long,
    private val vehicleId: String?,
    private val phoneLocation: String,
    private val rideQuality: Int,
    private val deviceModel: String,
    private val os: String,
    private val osVersion: String,
    private val s3Url: String,
    private val distance: Double,
    private val duration: Double,
    private val startTime: Long,
    private val endTime: Long,
    private val incidentsTriggered: Int,
    private val maxAltitude: Double,
    private val minAltitude: Double,
    private val maxSpeed: Double,
    private val averageSpeed: Double,
    private val maxLeftLean: Double,
    private val maxRightLean: Double,
    private val motoModes: String?,
    private val motoEvents: String?,
) {
    /**
     * The only accessor on the class.
     */
    fun getRideIdentifier() : String{
        return rideIdentifier
    }
}
