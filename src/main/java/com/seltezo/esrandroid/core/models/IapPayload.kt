/*
 * Serializable container holding a list of IapPurchase records, possibly empty.
 */
package com.seltezo.esrandroid.core.models

import kotlinx.serialization.Serializable

@Serializable
data class IapPayload(
    val purchases: List<IapPurchase>,
)
