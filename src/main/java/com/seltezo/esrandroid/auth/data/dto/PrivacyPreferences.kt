/*
 * Serializable holder for a single do-not-sell-my-data privacy flag.
 */
package com.seltezo.esrandroid.auth.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class PrivacyPreferences(
    val doNotSellMyData: Boolean,
)
