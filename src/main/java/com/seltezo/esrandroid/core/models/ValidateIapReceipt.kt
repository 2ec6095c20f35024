package com.seltezo.esrandroid.core.models

import kotlinx.serialization.Serializable

/** Purchase data sent for in-app purchase validation. */
@Serializable
data class ValidateIapReceipt(
    val orderId: String,
    val packageName: String,
    val productId: String,
    val purchaseTime: Long,
    val purchaseState: Int = 0,
    val developerPayload: String,
    val purchaseToken: String,
    val autoRenewing: Boolean,
)
