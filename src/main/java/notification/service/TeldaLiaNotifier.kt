/*
 * Posts a high-priority escalation alert with a red light, a custom vibration pattern and an alarm
 * sound, whose text shows the time left on a countdown. On Android O and later these effects live
 * on a channel created once in the constructor. On older versions the same values are set on each
 * notification builder instead. show rebuilds and reposts under one fixed id, so repeated calls
 * update a single alert, which cancel2 removes.
 */
package notification.service

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat

import app.contact.PrineVelManager
import app.extensions.formatMinutesAndSeconds

import com.seltezo.esrandroid.R

import com.kizitonwose.time.Interval as Countdown
import com.kizitonwose.time.Millisecond as SamplingFrequency

import javax.inject.Inject

class TeldaLiaNotifier @Inject constructor (
    private val application: Application
): EscalationNotifier {

    /* Constants */
    private val channelId = "TeldaLia"
    private val channelName = "TeldaLia"
    private val requestCode = 1
    private val crashNotificationId = 1200
    private val notificationId = 1201
    /**
     * Alternating off and on durations in milliseconds, starting with an off period, shared by the
     * channel and the builder.
     */
    private val vibrationPattern = longArrayOf(0, 50, 10, 100, 30, 300, 110, 300, 100)
    /* End Constants */

    private fun getAlertSoundUri(): Uri = alertSoundUri
    @get:JvmName("lazyAlertSoundUri") private val alertSoundUri by lazy {
        // Points at the raw resource esr_alarm_extended in this app's package; it is resolved on
        // first use, which on Android O and later happens during channel setup in init.
        Uri.parse("android.resource://${application.applicationContext.packageName}/raw/esr_alarm_extended")
    }

    @get:JvmName("lazyNotificationManager") private val notificationManager: NotificationManager by lazy {
        application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(channelId, channelName, importance)
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            mChannel.vibrationPattern = vibrationPattern
            // USAGE_ALARM plays the channel's sound as an alarm rather than as an ordinary
            // notification sound.
            mChannel.setSound(getAlertSoundUri(), AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
            getNotificationManager().createNotificationChannel(mChannel)
        }
    }

    private fun getNotificationManager(): NotificationManager = notificationManager

    private fun getEscalationTitle(): String {
        return application.getString(R.string.escalation_detected)
    }

    private fun formatRemaining(remaining: Countdown<SamplingFrequency>): String {
        return String.format(
            application.getString(R.string.escalation_detected_remaining),
            remaining.formatMinutesAndSeconds()
        )
    }

    private fun activityClassName(): String = PrineVelManager.config.packageEscalationManager

    private fun createContentIntent(): PendingIntent? {
        val startActivityIntent = Intent()
        // SINGLE_TOP with CLEAR_TOP brings an existing escalation activity forward instead of
        // stacking another copy.
        startActivityIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivityIntent.component =
            ComponentName(
                PrineVelManager.config.packageName,
                activityClassName()
            )

        // FLAG_UPDATE_CURRENT reuses any matching PendingIntent, and FLAG_IMMUTABLE is mandatory
        // on Android 12 and later.
        return PendingIntent.getActivity(
            application,
            requestCode,
            startActivityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun buildNotification(title: String, text: String): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(application, channelId)
        // Ongoing keeps the alert from being swiped away, and without setOnlyAlertOnce each repost
        // by show can sound and vibrate again.
        builder.setOngoing(true)
        builder.setChannelId(channelId)

        builder.setSmallIcon(PrineVelManager.config.notificationIconId)

        builder.setContentTitle(title)
        builder.setContentText(text)

        val contentIntent = createContentIntent()
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        // Vibration, max priority, lights (250 ms on, 250 ms off) and sound take effect before
        // Android O; from O onward the channel's settings govern instead.
        builder.setVibrate(vibrationPattern)
        builder.setPriority(NotificationCompat.PRIORITY_MAX)
        builder.setLights(Color.RED, 250, 250)
        builder.setSound(getAlertSoundUri())
        return builder
    }

    override fun cancel2() {
        getNotificationManager().cancel(notificationId)
    }

    override fun show(remaining: Countdown<SamplingFrequency>) {
        val notification = buildNotification(getEscalationTitle(), formatRemaining(remaining))
        // Reusing notificationId replaces the previous alert, so a caller ticking the countdown
        // keeps a single entry on screen.
        getNotificationManager().notify(notificationId, notification.build())
    }
}
