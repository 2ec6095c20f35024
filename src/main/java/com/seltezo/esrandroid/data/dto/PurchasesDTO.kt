package com.seltezo.esrandroid.data.dto

import kotlinx.serialization.Serializable

/**
 * teldaLia is a var, so holders can replace it after decoding.
 */
@Serializable
data class PurchasesDTO(var teldaLia: TeldaLiaSkuDTO)
