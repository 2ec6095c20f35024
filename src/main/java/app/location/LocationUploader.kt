/*
 * Schedules location check-ins: a CountDownTimer ticks every two seconds, and each tick asks
 * upload whether enough time has passed. The interval comes from remote config and depends on
 * recording state and MQTT connectivity. start creates one LocationReporter and the timer, but
 * only when check-in tracking is enabled. stop cancels the timer and disconnects the reporter.
 * upload needs start to have set reporter first.
 */
package app.location

import android.os.CountDownTimer
import app.config2.RemoteConfigManager
import app.contact.RecordingState
import app.contact.PrineVelManager
import app.mqtt.MqttManager
import app.toggle.TrackingState

object LocationUploader {
    val instance get() = this

  /**
   * Runs for 60 seconds and then onFinish restarts it, giving an endless two-second tick.
   */
  private class UploadTimer :
    CountDownTimer(60000L, UPDATE_INTERVAL) {
    override // On tick, upload a location to check in if it is the time to upload (over HTTP or socket).
      fun onTick(millisUntilFinished: Long) {
      upload(false)
    }

    override fun onFinish() {
      start() //Set the timer to start again
    }
  }

  private const val UPDATE_INTERVAL = 2000L
  private var lastUploadMillis =  1L
  private var running = false
  private var timer: CountDownTimer? = null
  private var reporter: LocationReporter? = null

  /**
   * Four cases: recording or not, crossed with MQTT connected or not, each read from
   * RemoteConfigManager.
   */
  private fun uploadIntervalMillis(): Long {
    if (PrineVelManager.getStatusStore().recordingState().value === RecordingState.Recording
    ) {
      return if (MqttManager.isConnected()) RemoteConfigManager.getLocationCheckInConfig().ridingUpdateFrequency.mqtt else RemoteConfigManager.getLocationCheckInConfig().ridingUpdateFrequency.http
    } else {
      return if (MqttManager.isConnected()) RemoteConfigManager.getLocationCheckInConfig().idleUpdateFrequency.mqtt else RemoteConfigManager.getLocationCheckInConfig().idleUpdateFrequency.http
    }
  }

  /**
   * Skips the interval check and forces HTTP.
   */
  fun uploadImmediately() {
    upload(java.lang.Boolean.valueOf(true))
  }

  /**
   * Calls made while already running return early, so only one timer and one reporter exist.
   */
  fun start() {
    if (RemoteConfigManager.getLocationCheckInConfig().status != TrackingState.Enabled.value) {
      return  // Do nothing unless it is enabled
    } else if (running) {
      return  // then nothing to do.
    }

    running = true
    reporter = LocationReporter()

    startTimer()
  }

  fun stop() {
    if (timer != null) {
      timer!!.cancel()
    }
    timer = null
    if (reporter != null) {
      reporter!!.disconnect()
    }

    running = false
  }

  private fun startTimer() {
    timer = UploadTimer()
    timer!!.start()
  }

  private fun upload(forceUpdateHttp: Boolean) {
    "uploading a location now " + System.currentTimeMillis() + " , last =" + lastUploadMillis + ", interval = " + uploadIntervalMillis() + " (will update = " + (System.currentTimeMillis() > lastUploadMillis + uploadIntervalMillis()) + ")"

    // For example, with an interval of 10000 and a last upload at 50000, ticks at or before 60000
    // return without sending.
    if (!forceUpdateHttp && System.currentTimeMillis() <= lastUploadMillis + uploadIntervalMillis()) {
      return
    }
    val lastLocation = PrineVelManager.getRecordingState().lastLocationFlow().value
    reporter!!.onLocationUpdate(
      lastLocation,
      PrineVelManager.getStatusStore().recordingState().value,
      forceUpdateHttp
    )
    // The timestamp is taken after the send, so the next interval counts from this upload.
    lastUploadMillis = System.currentTimeMillis()
  }
}
