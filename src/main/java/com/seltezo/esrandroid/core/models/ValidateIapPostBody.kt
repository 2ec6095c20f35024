package com.seltezo.esrandroid.core.models

import kotlinx.serialization.Serializable

/** Body of an in-app purchase validation request. */
@Serializable
data class ValidateIapPostBody(
    val skuFamily: String,
    val storeEmail: String,
    val signature: String,
    val data: ValidateIapReceipt,
)
