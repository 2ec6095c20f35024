/*
 * Serializable fulfillment result holding a status and a sync hash; the reward is @Transient, so
 * serialization skips it and decoding leaves it null.
 */
package com.seltezo.esrandroid.data.dto

import com.seltezo.esrandroid.model.gaming.RewardDefinitionV2
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class FulfillmentResponseDTO(
    private val status: String,
    @Transient
    private val reward : RewardDefinitionV2.Reward2?=null,
    val syncHash: String
)
