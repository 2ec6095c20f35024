/*
 * Serializable subscription status with a validity flag and its end time as text.
 */
package com.seltezo.esrandroid.data.dto

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class TeldaLiaSkuDTO(
    @SerializedName("validSubscription")
    private var validSubscription: Boolean,
    @SerializedName("validUntil")
    private var validUntil: String
)
