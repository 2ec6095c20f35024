/*
 * Keeps one ongoing, low-importance notification for a foreground service. show puts the service
 * in the foreground with it, resetNotification posts a freshly built copy, and cancel removes it.
 * The shown flag links them, so a reset after cancel or before show posts nothing.
 */
package tracking

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.seltezo.esrandroid.R
import javax.inject.Inject

/**
 * The ongoing notification of the group-ride location service: shown while the rider's location is
 * shared with the ride group, and posted again when the group changes.
 */
class ChallengeStatusChecks @Inject constructor(private val context: Context) {

    private val notificationManager: NotificationManager
        get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * True from show until cancel, so resetNotification cannot bring back a cancelled
     * notification.
     */
    private var shown = false

    fun show(service: Service) {
        service.startForeground(notificationId, build())
        shown = true
    }

    fun cancel() {
        notificationManager.cancel(notificationId)
        shown = false
    }

    fun resetNotification() {
        if (shown) {
            notificationManager.notify(notificationId, build())
        }
    }

    private fun build(): Notification {
        // Channels exist only from Android O on, and creating one that already exists leaves it
        // unchanged, so each build may repeat the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(channelId, context.getString(R.string.group_ride_notification_channel), NotificationManager.IMPORTANCE_LOW)
            )
        }
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle(context.getString(R.string.group_ride_notification_title))
            .setContentText(context.getString(R.string.group_ride_notification_text))
            .setOngoing(true)
            .build()
    }

    private companion object {
        const val channelId = "group_ride_location"
        /**
         * startForeground and notify share this id, so notify replaces the shown notification
         * instead of adding a second one.
         */
        const val notificationId = 4711
    }
}
