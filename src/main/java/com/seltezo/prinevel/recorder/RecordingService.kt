/*
 * Runs ride recording as a bound Android service driven by the recording state flow of an injected
 * view model. When that state becomes Recording, it takes a partial wake lock, shows the
 * notification, enters the foreground and schedules a repeating wake-up alarm. Any other state
 * undoes those steps. A second collector re-posts the notification on each distance update while
 * recording, and callers reach the instance through LocalBinder.
 */
package com.seltezo.prinevel.recorder

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.lifecycle.viewModelScope
import app.contact.RecordingState
import app.contact.PrineVelManager
import com.kizitonwose.time.Interval as Countdown
import com.kizitonwose.time.Hour as CountdownEvent
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import notification.service.RecordingNotifier
import app.recorder.RideListener as RecordingController
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.TrackingViewModel

class RecordingService() : Service(), RecordingController {

    /**
     * Injection runs at construction, before onCreate, so the lateinit fields are set when
     * onCreate reads them.
     */
    init {
        PrineVelManager.component.injectRecordingService(this)
    }

    private val binder = LocalBinder()

    @Inject
    lateinit var ridingNotificationProvider: RecordingNotifier

    @Inject
    lateinit var ridingDataViewModel: RidingDataViewModel

    @Inject
    lateinit var locationViewModel: TrackingViewModel

    private var recordingState: RecordingState = RecordingState.Stopped
    private lateinit var alarmManager: AlarmManager
    private var alarmIntent: PendingIntent? = null
    private lateinit var powerManager: PowerManager
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * These collectors run in the view model's scope, not the service's lifetime, so onDestroy
     * must cancel them itself.
     */
    private val collectorJobs = mutableListOf<Job>()
    /**
     * Its duration is the acquire timeout, so the wake lock lapses on its own if release is never
     * reached.
     */
    private val wakeLockTimeout: Countdown<CountdownEvent> = Countdown(1) { CountdownEvent() }

    override fun onCreate() {
        super.onCreate()
        alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        powerManager = getSystemService(POWER_SERVICE) as PowerManager
        collectorJobs += ridingDataViewModel.viewModelScope.launch {
            ridingDataViewModel.recordingStateFlow.collect { state: RecordingState ->
                recordingState = state
                when (state) {
                    RecordingState.Recording -> {
                        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                            ":MyWakelockTag")
                        wakeLock?.let { if (!it.isHeld) it.acquire(wakeLockTimeout.duration().toMillis()) }
                        ridingNotificationProvider.show()
                        startRecording()
                        scheduleAlarm()
                    }
                    else -> {
                        // Any state other than Recording reverses the Recording branch: wake lock,
                        // notification, foreground status and alarm.
                        wakeLock?.let { if (it.isHeld) it.release() }
                        ridingNotificationProvider.hide()
                        stopForeground(true)
                        cancelAlarm()
                    }
                }
            }
        }
        collectorJobs += ridingDataViewModel.viewModelScope.launch {
            ridingDataViewModel.distanceFlow.collect {
                // Distance updates are ignored unless recording; while recording, every one
                // re-posts the notification.
                if (ridingDataViewModel.recordingStateFlow.value == RecordingState.Recording)
                    ridingNotificationProvider.show()
            }
        }

    }

    /**
     * With now = T, the alarm broadcasts to ServiceStabilityManager at T + 60000 ms and then every
     * 60000 ms until cancelAlarm; RTC_WAKEUP wakes the device for it.
     */
    private fun scheduleAlarm() {
        val intent = Intent(applicationContext, ServiceStabilityManager::class.java)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        alarmIntent = PendingIntent.getBroadcast(applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val firstTime = System.currentTimeMillis()
        val secondTime = 60000L
        alarmIntent?.let {
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                firstTime + secondTime,
                secondTime,
                it
            )
        }
    }

    /**
     * Cancels both the alarm and the PendingIntent, then clears the reference, so repeated calls
     * do nothing.
     */
    private fun cancelAlarm() {
        alarmIntent?.let {
            alarmManager.cancel(it)
            it.cancel()
            alarmIntent = null
        }
    }

    /**
     * START_NOT_STICKY tells the system not to recreate the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (ridingDataViewModel.recordingStateFlow.value == RecordingState.Recording) {
            ridingNotificationProvider.startForeground(this)
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Collectors are cancelled first so no late emission can re-take the wake lock or reschedule
     * the alarm after cleanup.
     */
    override fun onDestroy() {
        collectorJobs.forEach { it.cancel() }
        collectorJobs.clear()
        wakeLock?.let { if (it.isHeld) it.release() }
        cancelAlarm()
        stopRecording()
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        stopRecording()
        super.onTaskRemoved(rootIntent)
    }

    override fun startRecording() {
        // Below Android O, the service is not started in the foreground here, and only the notification is
        // promoted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later, startForegroundService obliges the service to call startForeground
            // soon after, which the notifier does below.
            val intent = Intent(application, RecordingService::class.java)
            application.startForegroundService(intent)
        }
        ridingNotificationProvider.startForeground(this)
    }

    override fun stopRecording() {
        ridingNotificationProvider.hide()
        stopForeground(true)
        stopSelf()
    }

    /**
     * Same-process binder returning the service itself; RideRecorderManager casts to it and passes
     * the service to the recorder as its listener.
     */
    inner class LocalBinder : Binder() {
        val service: RecordingService
            get() = this@RecordingService
    }
}
