/*
 * Holds decoded provider configuration: nullable current and default provider ids plus the
 * provider list, with a check against the current id.
 */
package com.seltezo.prinevel.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FNOCConfigurationDTO(
    @SerialName("current_provider") val currentProvider: String?,
    @SerialName("default_provider") val defaultProvider: String?,
    @SerialName("providers") val providers: ArrayList<FNOCProviderDTO>
) {
    /**
     * A null current provider makes every id count as not current, so this returns true for any
     * input then.
     */
    fun isNotCurrentProvider(providerId: String): Boolean {
        return currentProvider == null || currentProvider != providerId
    }
}
