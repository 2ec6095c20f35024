/*
 * Sets up ride recording: on construction it is injected, deletes stale sensor lock files, raises
 * idle location accuracy to low and binds RecordingService. When the binding connects, the service
 * becomes the recorder's listener. Disconnection, null binding, a dead binding or a bind exception
 * is only logged as a ServiceBindFailure event. The public methods read and write flags on the
 * settings and incident repository, and stopRecordingAndUnbind ends the link.
 */
package com.seltezo.prinevel.recorder

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.seltezo.prinevel.dataprovider.RealmStorage
import com.seltezo.prinevel.dataprovider.RideRecorder as RideDataStore
import com.seltezo.prinevel.dataprovider.RideRepository
import com.seltezo.prinevel.uploadmanager.UploadManager
import com.google.firebase.analytics.FirebaseAnalytics
import app.config.RiderPrefs
import contacts.Contacts
import app.contact.PrineVelManager
import app.teldalia.model.TeldaLiaManager
import app.zalbelor.FnocConfigRepository
import location.tracking.LocationAccuracy
import location.tracking.LocationTracker
import app.prinevel.network.RideIncidentRepository
import app.recorder.RideRecorder
import app.rennenia.RenneNiaManager
import app.elnovia.LogEvent
import app.elnovia.RideTracker
import app.teldalia.vm.FnocViewModel
import app.teldalia.vm.RideViewModel
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.SensorDataViewModel
import app.teldalia.vm.TrackingViewModel
import java.io.File
import java.io.FilenameFilter
import javax.inject.Inject

class RideRecorderManager internal constructor(private val application: Application) {

    @Inject
    lateinit var logger: RideTracker

    @Inject
    lateinit var sdkSettings: RiderPrefs

    @Inject
    lateinit var emergencyContacts: Contacts

    @Inject
    lateinit var uploadManager: UploadManager

    @Inject
    lateinit var locationManager: LocationTracker

    @Inject
    lateinit var prineVelApi: RideIncidentRepository

    @Inject
    lateinit var realmStorage: RealmStorage

    @Inject
    lateinit var teldaLiaCoordinator: TeldaLiaManager

    @Inject
    lateinit var rideDetails: RideRepository

    @Inject
    lateinit var renneNiaManager: RenneNiaManager

    @Suppress("SpellCheckingInspection")
    @Inject
    lateinit var rideRepository: RideDataStore

    @Inject
    lateinit var sensorDataViewModel: SensorDataViewModel

    @Inject
    lateinit var ridingDataViewModel: RidingDataViewModel

    @Inject
    lateinit var locationViewModel: TrackingViewModel

    @Inject
    lateinit var teldaLiaViewModel: RideViewModel

    @Inject
    lateinit var fnocProviderViewModel: FnocViewModel

    @Inject
    lateinit var fnocManager: FnocConfigRepository

    @Inject
    lateinit var recordingManager: RideRecorder

    /* ANALYTICS BLOCK START */
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /* ANALYTICS BLOCK END */
    /* RECORDING BLOCK START */
    private val recordingConnection: ServiceConnection = object : ServiceConnection {
        // The cast holds only for a RecordingService binder in this process; any other binder
        // throws ClassCastException.
        override fun onServiceConnected(name: ComponentName?,
            binder: IBinder?) {
            recordingManager.setListener((binder as RecordingService.LocalBinder).service)
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            // Called when the service's process dies; the system may reconnect later, calling
            // onServiceConnected again.
            logger.trackEvent(LogEvent.ServiceBindFailure,
                logger.mapToJson(mapOf("error_message" to "Service Disconnected")))
        }
        // Called instead of onServiceConnected when the service's onBind returns null.
        override fun onNullBinding(name: ComponentName?) {
            logger.trackEvent(LogEvent.ServiceBindFailure,
                logger.mapToJson(mapOf("error_message" to "Null binding")))
        }

        // After this the connection does not reconnect on its own, and only a log entry is
        // written.
        override fun onBindingDied(name: ComponentName?) {
            logger.trackEvent(
                LogEvent.ServiceBindFailure,
                logger.mapToJson(mapOf("error_message" to "Service Binding Died"))
            )
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; a RuntimeException such as SecurityException
     * is logged, not thrown, leaving the manager unbound.
     */
    private fun bindRecordingService() {
        try {
            application.bindService(Intent(application, RecordingService::class.java),
                recordingConnection,
                Context.BIND_AUTO_CREATE)

        } catch (e: RuntimeException) {
            logger.trackEvent(LogEvent.ServiceBindFailure,
                logger.mapToJson(mapOf("error_message" to e.localizedMessage)))
        }
    }

    /**
     * Android throws IllegalArgumentException if recordingConnection is not bound, for example
     * after a failed bind or a second call.
     */
    private fun unbindRecordingService() {
        application.unbindService(recordingConnection)
    }
    /* RECORDING BLOCK END */

    init {
        // Injection must come first, because the steps below read the lateinit locationManager and
        // logger.
        PrineVelManager.component.injectServiceManager(this)
        clearUnlockedSensorFiles()
        // Only IDLE changes, to LOW; any other accuracy is written back unchanged.
        locationManager.setAccuracy(if(locationManager.getAccuracy() == LocationAccuracy.IDLE) LocationAccuracy.LOW else locationManager.getAccuracy())
        bindRecordingService()
    }

    companion object

    /**
     * Deletes matching files last modified more than expiry milliseconds ago. With now =
     * 1,000,000,000 the cutoff is 999,395,200, so a file at 999,000,000 is deleted and one at
     * 999,500,000 kept. If listFiles returns null on an I/O error, nothing happens.
     */
    private fun clearUnlockedSensorFiles() {
        val filesDirectory = File(application.applicationContext.filesDir.absolutePath)
        val filter =
            FilenameFilter { _: File?, filename: String? ->
                filename?.contains("-sensor.realm.lock") ?: false
            }
        val now = System.currentTimeMillis()
        val expiry = 604800L
        val files = filesDirectory.listFiles(filter)
        if (files != null) {
            val filesDeleted: MutableList<File> = ArrayList()
            for (file in files) {
                if (now - expiry > file.lastModified()) {
                    filesDeleted.add(file)
                }
            }
            for (file in filesDeleted) {
                file.delete()
            }
        }
    }

    fun setRideRecordingEnabled(flag: Boolean) {
        // The same flag is read back by isPrineVelEnabled.
        prineVelApi.isSyncing = flag
    }

    /**
     * Reads the same setting that setSdkOption writes.
     */
    fun isSdkEnabled() = sdkSettings.isDeveloperBuild

    fun isPrineVelEnabled() = prineVelApi.isSyncing

    fun stopRecordingAndUnbind() {
        recordingManager.stopListener()
        unbindRecordingService()
    }

    /**
     * to enable or disable sdk based on flag
     *
     * @param flag enabled or disabled
     */
    fun setSdkOption(flag: Boolean) {
        sdkSettings.isDeveloperBuild = flag
    }

}
