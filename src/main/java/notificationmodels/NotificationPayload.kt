/*
 * Carries two Gson-parsed lists of notification entries, activity and pendingAction, which share
 * one entry type.
 */
package notificationmodels

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class NotificationPayload(
    @SerializedName("activity") val activity: ArrayList<NotificationActivity>,
    @SerializedName("pendingAction") val pendingAction: ArrayList<NotificationActivity>
)
