package notificationmodels

import com.google.gson.annotations.SerializedName as c_2

/**
 * NotificationFetcher reads only payload; status and code go unread there.
 */
data class NotificationsResponse(
    @c_2("status") val status: String,
    @c_2("code") val code: String,
    @c_2("payload") val payload: NotificationPayload
)
