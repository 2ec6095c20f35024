/*
 * Handles Firebase Cloud Messaging events for the app. A message that carries a notification
 * payload becomes a system notification, and tapping it opens LandingViewActivity with the link
 * and event fields from the message data. A data key "config_state" marks the remote configuration
 * as stale in the default shared preferences. New registration tokens are passed to the Tracker.
 */
package com.seltezo.esrandroid.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import tracking.Tracker
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.auth.view.activities.LandingViewActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Calendar

class FirebasePushMessageService : FirebaseMessagingService() {
    private val tokenRegistrar = Tracker()
    /**
     * Called only when the notification payload is non-null, which makes the later !! safe to
     * reach. Missing data keys become null extras.
     */
    private fun showNotification(notificationId: Long, remoteMessage: RemoteMessage) {
        val linkUrl = remoteMessage.data["link_url"]
        val eventName = remoteMessage.data["event"]
        val eventId = remoteMessage.data["amalfi_id"]
        val intent = Intent(this, LandingViewActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("linkUrl", linkUrl)
        intent.putExtra("event_name", eventName)
        intent.putExtra("event_id", eventId)
        // Keeps only the low 32 bits of the millisecond time, and may be negative. It serves as
        // both the PendingIntent request code and the notification id. Messages a millisecond
        // apart therefore neither replace each other nor share an intent.
        val requestCode = notificationId.toInt()
        val pendingIntent = PendingIntent.getActivity(
            this,
            requestCode,  // Request code
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        val channelId = "default"
        val defaultSoundUri: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //devices running API 26 and above need a NotificationChannel

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                getString(R.string.a_esr_application_label),
                NotificationManager.IMPORTANCE_HIGH
            )
            // Runs on every message. Creating a channel with an existing id does not reset the
            // settings the user chose for it.
            notificationManager.createNotificationChannel(channel)
        }
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_bike)
            .setContentTitle(remoteMessage.notification!!.title)
            .setContentText(remoteMessage.notification!!.body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
        notificationManager.notify(requestCode, notificationBuilder.build())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {

            showNotification(Calendar.getInstance().timeInMillis, remoteMessage)
        }
        // Only the presence of the key matters, not its value. The flag is written asynchronously
        // by apply().
        if (remoteMessage.data.containsKey("config_state")) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            val sharedPrefsEditor = sharedPreferences.edit()
            sharedPrefsEditor.putBoolean("remote_config_is_stale", true)
            sharedPrefsEditor.apply()
        }
    }

    override fun onNewToken(token: String) {
        tokenRegistrar.register(token)
    }

    companion object
}
