/*
 * Runs a ride recording as an Android bound service: clients bind through RecorderBinder and drive
 * a ride through start, pause, resume, stop, save or discard. Location fixes delivered by
 * RideRecorder feed updateDistance, which adds up distance while recording. A one-second timer
 * callback stores duration and a route point in rideProvider and pushes the latest figures to
 * observers. setStatus is the central switch: it stores the new mode in rideProvider, notifies
 * observers and, by mode, starts or stops sensors, the wake lock, the foreground notification and
 * a repeating alarm.
 */
package com.seltezo.prinevel.recorder

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import com.seltezo.prinevel.LocationListener
import com.seltezo.prinevel.RecordingListener
import com.seltezo.prinevel.RecordingMode
import com.seltezo.prinevel.RideRecorder
import app.teldalia.model.TeldaLiaManager as TeldaLia
import com.seltezo.prinevel.dataprovider.RideProvider
import location.tracking.LocationTracker
import app.elnovia.LogEvent
import app.elnovia.RideTracker as RideLogger
import com.seltezo.prinevel.motion.ActivityRecognitionProvider
import app.filter.SensorSampler as MotionDetector
import com.seltezo.prinevel.motion.MotionListener
import com.seltezo.prinevel.motion.ActivityType as MotionState
import app.filter.SensorSampler as SensorLogger
import app.galdelia.GaldeLiaType as MotionMode
import com.seltezo.prinevel.galdelia.MotionModeEvent
import notification.service.RecordingNotifier as NotificationBuilder
import app.report.SaveRideReport as RideMetadata
import app.future.ObserverList as EventBus
import app.future.Subscribable as Observable
import app.ride.DistanceFormatter as UnitsFormatter
import com.seltezo.prinevel.utility.timer.PointUpdateListener
import com.seltezo.prinevel.utility.timer.RidePointTimer
import com.seltezo.esrandroid.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.model.LatLng
import com.kizitonwose.time.Hour as a
import com.kizitonwose.time.Interval as b
import com.kizitonwose.time.Millisecond as c
import com.kizitonwose.time.Second as d
import com.kizitonwose.time.seconds
import app.contact.PrineVelManager
import javax.inject.Inject
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * Registered with RideRecorder in onCreate and removed again in onDestroy.
 */
private class MotionChangeLogger : MotionListener {
  override fun onMotionChanged(to: MotionState) {
    val message = "got a new motion as ${to.apiValue}"
  }
}


class RecorderService : Service(), Observable<RecordingListener> {

  private val ticks: b<d> = 1.seconds
  private val resumeTicks: b<a> = b(1) { a() }
  private val binder = RecorderBinder()

  /**
   * On each tick, stores the tick time less one as the ride duration. It then appends a route
   * point at the last fix with its speed (0.0 without a fix) and the current motion, pushes the
   * data and refreshes the notification.
   */
  private val pointCallback = object : PointUpdateListener {
    override fun onTick(time: Double) {
      rideProvider.updateDuration(time - 1)
      rideProvider.addRidePoint(lastLocation, lastLocation?.speed?.toDouble() ?: 0.0, RideRecorder.currentMotion())
      pushRideData()
      systemNotification.show()
    }

  }

  @Inject
  lateinit var ridePointUpdateTimer: RidePointTimer
  @Inject
  lateinit var motionManager: MotionDetector
  @Inject
  lateinit var activityRecorderService: ActivityRecognitionProvider
  @Inject
  lateinit var teldaLia: TeldaLia
  @Inject
  lateinit var locationClient: FusedLocationProviderClient
  @Inject
  lateinit var locationManager: LocationTracker
  @Inject
  lateinit var rideProvider: RideProvider
  @Inject
  lateinit var systemNotification: NotificationBuilder
  @Inject
  lateinit var unitsFormatter: UnitsFormatter
  @Inject
  lateinit var sensorLogger: SensorLogger
  @Inject
  lateinit var logger: RideLogger

  private val motionListener = MotionChangeLogger()
  /**
   * Updated on every fix, even when not recording, so the first recorded step measures from the
   * last fix seen before recording began.
   */
  private var lastLocation: Location? = null
  /**
   * Fraction of a metre left after rounding the previous step; since roundToInt rounds to nearest,
   * it stays within -0.5 to 0.5.
   */
  private var distanceRemainder = 0f
  private val locationListener = object : LocationListener {
    override fun onLocationChanged(location: Location) {
      updateDistance(location)
    }

    override fun onStatusChanged(statusAvailable: Boolean) {
    }
  }

  private var alarmIntent: PendingIntent? = null
  private lateinit var alarmManager: AlarmManager
  private lateinit var powerManager: PowerManager


  private var wakeLock: PowerManager.WakeLock? = null
  private var status: RecordingMode = RecordingMode.Stopped
  /**
   * Used by saveRide and discardRide after their final status change; the service itself keeps
   * running.
   */
  private fun cleanup() {
    stopForeground(true)
    ridePointUpdateTimer.stop()
    cancelAlarm()
    systemNotification.hide()
  }

  /**
   * Every observer receives distance, duration, last speed (0.0 without a fix) and the current
   * motion event.
   */
  private fun pushRideData() {
    eventBus.notifyObservers({
      it.onRideDataChanged(rideProvider.distance(), rideProvider.duration(), lastLocation?.speed?.toDouble() ?: 0.0, RideRecorder.motionEvent())
    }, "rideDataChanged")
  }

  private fun updateDistance(location: Location?) {
    // A null fix is ignored and does not replace lastLocation.
    if (location == null) {
      return
    }

    if (getStatus() == RecordingMode.Recording && lastLocation != null) {
      // The part lost to rounding is carried into the next step, so rounding error does not add up.
      val step = lastLocation!!.distanceTo(location) + distanceRemainder
      // For example, a 12.7 m step rounds to 13 and leaves -0.3; a following 4.4 m step becomes
      // 4.1, rounds to 4 and leaves 0.1, giving 17 m in total against 17.1 m measured.
      val totalDistance = step.roundToInt()
      distanceRemainder = step - totalDistance
      rideProvider.updateDistance(rideProvider.distance() + totalDistance)
    }

    lastLocation = location

  }

  /**
   * Reports zero speed and a stationary motion event with the fixed value 100, alongside whatever
   * distance and duration the provider holds.
   */
  private fun notifyRideEmpty() {
    eventBus.notifyObservers({
      it.onRideDataChanged(rideProvider.distance(), rideProvider.duration(), 0.0, MotionModeEvent(MotionMode.Stationary, 100))
    }, "Ride Empty")
  }

  private fun startForegroundNotification(resourceId: Int) {


    // From API 26, the service is started through startForegroundService, so it keeps running as a
    // started service and not only while bound.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val startIntent = Intent(application, RecorderService::class.java)
      application.startForegroundService(startIntent)
    }
    systemNotification.startForeground(this)



  }

  private fun cancelAlarm() {
    // Copied to a local so the null check allows the calls below. Clearing the field afterwards
    // makes repeated calls do nothing.
    val alarmIntent = alarmIntent
    if (alarmIntent != null) {
      alarmManager.cancel(alarmIntent)
      alarmIntent.cancel()
      this.alarmIntent = null
    }
  }

  /**
   * Broadcasts to ServiceStabilityManager every 60 000 ms, first one interval from now; RTC_WAKEUP
   * wakes the device for each broadcast.
   */
  private fun scheduleAlarm() {
    val intent = Intent(applicationContext, ServiceStabilityManager::class.java)
    intent.addCategory(Intent.CATEGORY_DEFAULT)

    alarmIntent = PendingIntent.getBroadcast(applicationContext, 0, intent, 0)
    val SYNC_INTERVAL = (60 * 1000).toLong() // 1 minute
    val firstTime = System.currentTimeMillis() + SYNC_INTERVAL

    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime,
      SYNC_INTERVAL, alarmIntent)
  }

  /**
   * Empty unless the ride is currently recording.
   */
  private val rideSummary: String
    get() = if (rideProvider.status() == RecordingMode.Recording) String.format("Distance: %s - Duration: %s",
      unitsFormatter.formatDistance(rideProvider.distance()),
      unitsFormatter.formatSeconds(rideProvider.duration())) else ""

  private val pointTicks: b<c>
    get() = ticks.inMilliseconds()


  private fun getStatusName() = rideProvider.status().toString()

  /**
   * Also called from onTaskRemoved, so removing the app's task ends the service even mid-ride.
   */
  fun shutdown() {
    systemNotification.hide()
    stopForeground(true)
    stopSelf()
  }

  /**
   * The Paused branch of setStatus leaves the wake lock alone, so it is released here.
   */
  fun pauseRide() {
    activityRecorderService.pause()
    setStatus(RecordingMode.Paused)
    ridePointUpdateTimer.pause()
    if (wakeLock != null && wakeLock!!.isHeld) {
      wakeLock!!.release()
    }
    stopForeground(true)
  }

  fun resumeRide() {
    // Only a paused ride can resume; any other status makes this a no-op.
    if (getStatus() != RecordingMode.Paused) {
      return
    }

    motionManager.ensureStarted()

    // Start the timer
    ridePointUpdateTimer.setListener(pointCallback)
    // The stored duration is passed in, so the timer continues from the time already elapsed
    // instead of restarting at zero.
    ridePointUpdateTimer.start(pointTicks, rideProvider.duration().seconds)
    setStatus(RecordingMode.Recording)
  }

  /**
   * The id is read before saving, and "" is returned when there is none. The status switches to
   * Saved first, so listeners and the notification see it before the save.
   */
  fun saveRide(rideName: String, savedRideReport: RideMetadata): String {
    setStatus(RecordingMode.Saved)
    val rideId = rideProvider.rideId()
    rideProvider.save(rideName, savedRideReport)

    eventBus.notifyObservers(SaveCallback, "Ride Saved")

    cleanup()
    return rideId ?: ""
  }

  public fun setStatus(newStatus: RecordingMode) {
    // Without a ride id, nothing changes: no persistence, observer notice or sensor change.
    if (rideProvider.rideId() == null) return

    if (status == RecordingMode.Paused && newStatus == RecordingMode.Recording) {
      motionManager.ensureStarted()
    }

    rideProvider.changeStatus(newStatus)

    logger.trackRideStatus(getStatus())

    systemNotification.show()

    eventBus.notifyObservers({ it.onStatusChanged(newStatus) }, "Ride Status Changed")
    // Location accuracy follows the new mode before the mode-specific steps run.
    locationManager.setAccuracy(newStatus.getLocationAccuracy())

    when (newStatus) {
      RecordingMode.Recording -> {
        sensorLogger.ensureStarted()
        teldaLia.resetState()

        // A fresh partial wake lock is made on each switch to Recording. It is acquired with a
        // timeout taken from resumeTicks in milliseconds, so it lapses on its own if never
        // released.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ":MyWakelockTag")
        val wakeLockLocal = wakeLock
        if (wakeLockLocal != null && !wakeLockLocal.isHeld) {
          wakeLockLocal.acquire(resumeTicks.inMilliseconds().longValue())
        }
        startForegroundNotification(R.string.status_starting)
        scheduleAlarm()
      }

      RecordingMode.Paused -> {
        teldaLia.release()
        sensorLogger.stop()
      }


      else -> {
        val wakeLockLocal = wakeLock
        if (wakeLockLocal != null && wakeLockLocal.isHeld) {
          wakeLockLocal.release()
        }
        sensorLogger.stop()
        teldaLia.deactivate()

      }
    }

  }

  public fun startRide() {
    // Without a location from RideRecorder, no ride is created and nothing starts.
    if (RideRecorder.lastLocation == null) {
      return
    }
    // Must precede setStatus, which returns early while there is no ride id.
    rideProvider.createRide()
    notifyRideEmpty()
    activityRecorderService.start()
    motionManager.ensureStarted()
    ridePointUpdateTimer.setListener(pointCallback)
    ridePointUpdateTimer.start(pointTicks)
    setStatus(RecordingMode.Recording)
  }

  fun stopRide() {
    // The status changes first, so observers see Stopped before the empty ride data.
    setStatus(RecordingMode.Stopped)
    activityRecorderService.stop()
    notifyRideEmpty()
    ridePointUpdateTimer.stop()
  }


  public fun observe(recordingListener: RecordingListener) {
    eventBus.addObserver(recordingListener)
    // A new observer gets current ride data at once, but the push goes to every registered
    // observer.
    pushRideData()
  }

  public fun unobserve(recordingListener: RecordingListener) {
    eventBus.removeObserver(recordingListener)
  }

  override fun addObserver(o: RecordingListener) = observe(o)

  override fun removeObserver(o: RecordingListener) = unobserve(o)

  /**
   * Logs the discard with the ride id, or a generic event when there is none. It then marks,
   * discards, reports onRideFinished(false) and cleans up.
   */
  fun discardRide() {
    val rideId = getRideId()
    if (rideId != null) {
      logger.trackDiscardRide(rideId)
    } else {
      logger.trackEvent(LogEvent.DiscardRide, JSONObject().put("recorder_service", "No ride id found"))
    }

    setStatus(RecordingMode.Discarded)
    rideProvider.discard()

    eventBus.notifyObservers(DiscardCallback, "Ride Discarded")

    cleanup()

  }

  override fun onBind(intent: Intent?): IBinder? {
    return binder
  }

  override fun onCreate() {
    super.onCreate()
    // Injection must come first, because the injected fields are used just below. Motion and
    // activity recognition start with the service, before any ride begins.
    PrineVelManager.component.injectRecorderService(this)
    RideRecorder.addLocationListener(locationListener)
    RideRecorder.addMotionListener(motionListener)

    alarmManager = application.getSystemService(ALARM_SERVICE) as AlarmManager
    powerManager = applicationContext.getSystemService(POWER_SERVICE) as PowerManager
    motionManager.ensureStarted()
    activityRecorderService.start()
  }

  /**
   * Undoes onCreate, unregistering both listeners, and releases the timer, alarm and wake lock.
   */
  override fun onDestroy() {
    shutdown()
    ridePointUpdateTimer.stop()
    cancelAlarm()
    val wakeLockLocal = wakeLock
    if (wakeLockLocal != null && wakeLockLocal.isHeld) {
      wakeLockLocal.release()
    }
    RideRecorder.removeLocationListener(locationListener)
    RideRecorder.removeMotionListener(motionListener)
    motionManager.stop()
    activityRecorderService.stop()
    super.onDestroy()

  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // While recording, each start command promotes the service to foreground again.
    // START_NOT_STICKY means the system will not recreate it after killing it.
    if (getStatus() == RecordingMode.Recording) {
      systemNotification.startForeground(this)
    }

    return Service.START_NOT_STICKY
  }

  override fun onTaskRemoved(rootIntent: Intent?) {
    shutdown()
    super.onTaskRemoved(rootIntent)
  }

  /**
   * Gives clients bound in the same process direct access to this service instance.
   */
  inner class RecorderBinder : Binder() {
    val service: RecorderService
      get() = this@RecorderService

  }

  fun getRideId() = rideProvider.rideId()

  fun getRoutePoints(): List<LatLng> = rideProvider.routePoints()

  /**
   * Besides answering, this rebroadcasts the current status and ride data to all observers.
   */
  fun hasRideData(): Boolean {
    eventBus.notifyObservers({ it.onStatusChanged(getStatus()) }, "Ride Status Changed")
    pushRideData()
    return rideProvider.hasData()
  }

  private object SaveCallback : (RecordingListener) -> Unit {
    override fun invoke(recordingListener: RecordingListener) {
      recordingListener.onRideFinished(true)
    }
  }

  private object DiscardCallback : (RecordingListener) -> Unit {
    override fun invoke(recordingListener: RecordingListener) {
      recordingListener.onRideFinished(false)
    }
  }

  fun getStatus(): RecordingMode {
    return rideProvider.status()
  }

  /**
   * Obtained from RideRecorder on each access rather than held by this service.
   */
  private val eventBus: EventBus<RecordingListener>
    get() = RideRecorder.recordingEvents()

}
