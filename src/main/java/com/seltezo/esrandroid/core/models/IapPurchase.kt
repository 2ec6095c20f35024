/*
 * Serializable record of one purchase with string identifiers, two flags and three Long values,
 * all required when decoding.
 */
package com.seltezo.esrandroid.core.models

import kotlinx.serialization.Serializable

@Serializable
data class IapPurchase(
    val skuFamily: String,

    val purchaseClient: String,

    val expired: Boolean,

    val purchasedOn: Long,

    val expiresOn: Long,

    val expiresInDays: Long,

    val crossPlatform: Boolean,
)
