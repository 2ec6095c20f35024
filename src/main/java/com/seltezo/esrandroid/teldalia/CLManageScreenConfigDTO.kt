/*
 * Serializable manage-screen config holding one required, non-null banner.
 */
package com.seltezo.esrandroid.teldalia

import kotlinx.serialization.Serializable

@Serializable
data class CLManageScreenConfigDTO(
    val banner: CLManageBannerConfigDTO
)
