/*
 * Serializable per-channel notification status for one contact, where each channel holds an
 * optional address and whether a notification is queued.
 */
package com.seltezo.prinevel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NotifiedContactDTO(
    val name: String,
    val email: EmailNotificationChannelDTO,
    val sms: PhoneNotificationChannelDTO,
    val call: PhoneNotificationChannelDTO,
) {
    @Serializable
    data class PhoneNotificationChannelDTO(
        val number: String?,
        @SerialName("willBeNotified")
        val notificationQueued: Boolean
    )

    /**
     * Here the number property is written to and read from the serialized key id.
     */
    @Serializable
    data class EmailNotificationChannelDTO(
        @SerialName("id")
        val number: String?,
        @SerialName("willBeNotified")
        val notificationQueued: Boolean
    )
}
