/*
 * Describes one ride as a kotlinx-serializable record, with the device stored as a
 * lowercase-string enum.
 */
package com.seltezo.prinevel.rennenia.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RenneNiaDTO(
    val rideId: Int,
    val guid: String,
    val displayName: String,
    val riderId: Long,
    val created: Long,
    val uploaded: Long,
    val distance: Int,
    val duration: Int,
    val motorcycleId: String? = "",
    val syncEnabled: Boolean,

    val device: Device
) {

    @Serializable
    enum class Device(val value: String) {
        /**
         * Each SerialName sets the JSON text, so "android" decodes to Android, and value repeats
         * that text.
         */
        @SerialName("ios")
        IOS("ios"),
        @SerialName("android")
        Android("android"),
        @SerialName("unknown")
        Unknown("unknown")
    }
}
