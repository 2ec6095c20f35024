/*
 * Shows high-priority notifications about email verification. Each public function formats a
 * string resource with the recipient and calls showNotification. showNotification first makes sure
 * the channel exists on API 26 and later, then builds and posts the notification. The
 * NotificationCompat priority is reused, through importanceToLevel, as the channel importance.
 */
package app.future

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.seltezo.esrandroid.R

private fun showNotification(
    context: Context,
    title: String,
    message: String,
    priority: Int = NotificationCompat.PRIORITY_DEFAULT,
    channel: String = "channelId"
) {
    // Android keeps the importance a channel got when it was first created, so later calls with
    // another priority do not change it.
    createChannel(context, channel, priority)
    val notificationBuilder = NotificationCompat
            .Builder(context, channel)
            .setSmallIcon(R.drawable.ic_bike)
            .setContentTitle(title)
            .setContentText(message)
            .setChannelId(channel)
            .setPriority(priority)
    val notificationManager = NotificationManagerCompat.from(context)
    // Every notification uses the same id, so a new one replaces the one already shown.
    notificationManager.notify(10, notificationBuilder.build())
}

private fun createChannel(
    context: Context,
    channelId: String,
    priority: Int
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // The application label serves as the channel name shown in system settings.
        val name = context.getString(R.string.a_esr_application_label)

        val channel = NotificationChannel(
            channelId,
            name,
            importanceToLevel(priority)
        )

        val manager = NotificationManagerCompat.from(context)
        manager.createNotificationChannel(channel)
    }
}

// Maps a NotificationCompat priority to the matching channel importance
@RequiresApi(Build.VERSION_CODES.N)
private fun importanceToLevel(importance: Int): Int {
    // Priorities not listed here, such as PRIORITY_DEFAULT, map to IMPORTANCE_DEFAULT.
    // PRIORITY_HIGH, used by both senders, maps to IMPORTANCE_HIGH.
    return when (importance) {
        NotificationCompat.PRIORITY_MIN -> NotificationManager.IMPORTANCE_MIN
        NotificationCompat.PRIORITY_LOW -> NotificationManager.IMPORTANCE_LOW
        NotificationCompat.PRIORITY_HIGH -> NotificationManager.IMPORTANCE_HIGH
        NotificationCompat.PRIORITY_MAX -> NotificationManager.IMPORTANCE_MAX
        else -> NotificationManager.IMPORTANCE_DEFAULT
    }
}

fun sendVerificationEmail(context: Context, recipient: String) {
    val title = context.getString(R.string.email_verification_title)
    // The string resource holds a format placeholder that the recipient fills.
    val message = context.getString(R.string.common_emailverification_sent_body).format(recipient)
    showNotification(context, title, message, NotificationCompat.PRIORITY_HIGH)
}

fun sendPendingVerificationNotice(context: Context, recipient: String) {
    val title = context.getString(R.string.emailverification_sent_title)
    val message = context.getString(R.string.emailverification_confirm_pending_body).format(recipient)
    showNotification(context, title, message, NotificationCompat.PRIORITY_HIGH)
}
