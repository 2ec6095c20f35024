/*
 * Builds and posts the ongoing notification for a ride-recording service, using one fixed id so
 * that startForeground, show and hide all address the same notification. Each build reads the
 * current recording state, distance and duration from the view model once. The text is therefore a
 * snapshot, and show must be called again to refresh it. The constructor registers a
 * high-importance channel on Android O and later, and tapping the notification reopens a
 * configured activity.
 */
package notification.service

import app.ride.DistanceFormatter
import app.teldalia.vm.RidingDataViewModel

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build

import androidx.core.app.NotificationCompat

import app.contact.RecordingState
import app.contact.PrineVelManager

import javax.inject.Inject

/**
 * Manage the notification for the recording service
 */
class RecordingServiceNotifier @Inject constructor(
    private val application: Application,
    private val unitsFormatter: DistanceFormatter,
    private val ridingDataViewModel: RidingDataViewModel,
) : RecordingNotifier {

    /* Constants */
    private val notificationId = 1100
    private val channelId = "Recording Service"
    private val channelName = "Recording Channel"
    private var requestCode: Int = 0
    /* End Constants */

    @get:JvmName("lazyNotificationManager") private val notificationManager: NotificationManager by lazy {
        application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(channelId, channelName, importance)
            getNotificationManager().createNotificationChannel(mChannel)
        }
    }

    private fun getNotificationManager(): NotificationManager {
        return notificationManager
    }

    private fun activityClassName(): String = PrineVelManager.config.packageRideManager

    private fun createContentIntent(): PendingIntent? {

        // Create intent that will bring our app to the front, as if it was tapped in the app
        // launcher
        val startActivityIntent = Intent()
        // SINGLE_TOP with CLEAR_TOP brings an existing instance of the target activity forward
        // rather than stacking a new copy on top.
        startActivityIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivityIntent.component =
            ComponentName(
                PrineVelManager.config.packageName,
                activityClassName()
            )

        // FLAG_UPDATE_CURRENT reuses the PendingIntent matching this request code and intent, and
        // FLAG_IMMUTABLE is required on Android 12 and later.
        val pendingIntent: PendingIntent? = PendingIntent.getActivity(
            application,
            requestCode,
            startActivityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        return pendingIntent
    }

    private fun buildStatusText(): String {
        // Distance and duration are only shown while recording
        return if (ridingDataViewModel.recordingState.value == RecordingState.Recording)
            // While recording, the text reads "Distance: <formatted distance> - Duration:
            // <formatted seconds>"; in any other state the content text is empty.
            String.format(
                "Distance: %s - Duration: %s",
                unitsFormatter.formatDistance(ridingDataViewModel.distanceFlow.value),
                unitsFormatter.formatSeconds(ridingDataViewModel.durationFlow.value)
            )
        else {
            ""
        }
    }

    private fun stateText(): String {
        val state = ridingDataViewModel.recordingState.value
        return when (state) {
            // Recording and Paused use their own name as the title; any other state reads
            // "Starting...".
            RecordingState.Recording, RecordingState.Paused -> state.name
            else -> "Starting..."
        }
    }

    private fun buildNotification(): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(application, channelId)
        // Only the first post alerts, so later show calls with the same id update the text
        // silently.
        builder.setOnlyAlertOnce(true)
        builder.setAutoCancel(false)
        // Ongoing with auto-cancel off keeps the notification from being swiped away or dismissed
        // when tapped.
        builder.setOngoing(true)
        builder.setChannelId(channelId)

        builder.setSmallIcon(PrineVelManager.config.notificationIconId)

        builder.setContentTitle(stateText())
        builder.setContentText(buildStatusText())

        val contentIntent = createContentIntent()
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        return builder
    }

    /**
     * Show a notification while this service is running.
     */
    override fun startForeground(service: Service) {
        // From Android Q the foreground service type must be declared, here location; older
        // versions only offer the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(
                notificationId,
                buildNotification().build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            )
        } else {
            service.startForeground(notificationId, buildNotification().build())
        }
    }


    override fun hide() {
        getNotificationManager().cancel(notificationId)
    }

    override fun show() {
        // Posting under the foreground id replaces that notification in place with fresh state.
        getNotificationManager().notify(notificationId, buildNotification().build())
    }
}
