/*
 * Models actions as a sealed hierarchy that kotlinx.serialization decodes polymorphically, where
 * each subclass's SerialName is the discriminator value choosing which data class a JSON object
 * becomes.
 */
package com.seltezo.prinevel.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class FNOCAction {
    @Serializable
    @SerialName("INFO_MODAL")
    data class FNOCInfoModalActionDTO(
        @SerialName("title") val actionTitle: String,
        @SerialName("body") val actionBody: String?,
        @SerialName("modal_title") val modalTitle: String,
        @SerialName("modal_body") val modalBody: String,
    ) : FNOCAction()

    /**
     * Shares the title and nullable body keys with the info modal variant and adds only a number
     * string.
     */
    @Serializable
    @SerialName("OUTBOUND_CALL")
    data class FNOCOutboundCallActionDTO(
        @SerialName("title") val actionTitle: String,
        @SerialName("body") val actionBody: String?,
        @SerialName("number") val number: String,
    ) : FNOCAction()
}
