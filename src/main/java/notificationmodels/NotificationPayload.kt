package notificationmodels

import com.google.gson.annotations.SerializedName as c_2
import java.util.ArrayList

/**
 * Both lists hold NotificationActivity, so either can become list items.
 */
data class NotificationPayload(
    @c_2("activity") val activity: ArrayList<NotificationActivity>,
    @c_2("pendingAction") val pendingAction: ArrayList<NotificationActivity>
)
