/*
 * Top-level Gson shape of the notifications reply: status and code strings around the payload.
 */
package notificationmodels

import com.google.gson.annotations.SerializedName

data class NotificationsResponse(
    @SerializedName("status") val status: String,
    @SerializedName("code") val code: String,
    @SerializedName("payload") val payload: NotificationPayload
)
