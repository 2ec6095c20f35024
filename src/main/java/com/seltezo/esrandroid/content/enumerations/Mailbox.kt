/*
 * Two mailboxes, each with a serialized name and a lowercase API name.
 */
package com.seltezo.esrandroid.content.enumerations

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class Mailbox(val apiName: String) {
    @SerialName("INBOX") Inbox("inbox"),
    @SerialName("SENT") Sent("sent");
}
