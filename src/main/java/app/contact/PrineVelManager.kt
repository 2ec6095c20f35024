/*
 * Serves as one process-wide entry point to a RideRecorderManager (svc) and its sdkSettings.
 * initialize stores the Application, builds the Dagger component, creates svc, records the files
 * directory, sets up the database and gives Firebase Analytics to svc. Most other members forward
 * to svc, so initialize must run first: reading the lateinit svc or application before it throws
 * UninitializedPropertyAccessException. Location permission checks gate the start of tracking.
 * Emergency contact changes can switch off isTeldaLiaActive. Ride lookups and syncs come back as
 * Play Services Tasks, and each view model is exposed both as a getter function and as a property.
 */
package app.contact

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import app.config.PrineVelConfigLite
import app.config.RiderConfig
import app.teldalia.model.SensitivityLevel
import app.teldalia.vm.FnocViewModel
import app.teldalia.vm.RideViewModel
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.SensorDataViewModel
import app.teldalia.vm.TrackingViewModel
import app.database.DatabaseSetup
import app.di3.AppComponent
import app.di3.DaggerAppComponent
import app.report.SaveRideReport
import app.ride.ObserverList
import app.ride.createTask
import app.rennenia.RenneNiaObserver
import app.elnovia.LogEvent
import com.google.android.gms.tasks.Task
import com.bosch.myspin.serversdk.MySpinServerSDK
import com.seltezo.prinevel.EmergencyContact
import com.seltezo.prinevel.dataprovider.RideUploadSession
import com.seltezo.prinevel.exception.RideNotFoundException
import com.seltezo.prinevel.recorder.RideRecorderManager
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object PrineVelManager {
    lateinit var application: Application
    lateinit var component: AppComponent
    /**
     * Checks only component, which initialize assigns right after application and before svc, so
     * this becomes true once the Dagger build returns.
     */
    val isInitialized: Boolean get() = ::component.isInitialized
    /**
     * Kept on the object itself rather than in svc, so observers can be added or removed before
     * initialize without touching svc.
     */
    val uploadObservers = ObserverList<RideUploadCallback>("rideUploadObserver")
    private lateinit var svc: RideRecorderManager
    private lateinit var uploadFilePath: String
    /**
     * A default PrineVelConfigLite is served by config until initialize replaces it with the
     * caller's instance.
     */
    private var prineVelConfig : PrineVelConfigLite = PrineVelConfigLite()

    /**
     * Checks against application.baseContext, so it needs application to be set by initialize.
     */
    private fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(application.baseContext,
            permission) == PackageManager.PERMISSION_GRANTED
    }

    fun getRideStore(): FnocViewModel {
        return svc.fnocProviderViewModel
    }

    fun isRideUploaded(guid: String): Task<Boolean> {
        return svc.renneNiaManager.restoreRide(guid)
    }

    fun deleteRide(guid: String) =
        svc.renneNiaManager.deleteRide(guid)

    /**
     * Outside developer mode callers get only DefaultMode; developer mode lists all five modes,
     * starting with DefaultMode.
     */
    fun getTestModes(): ArrayList<SpeedCancelTestMode> {
        if (!isDeveloperMode()) {
            return arrayListOf(
                SpeedCancelTestMode.DefaultMode
            )
        }
        return arrayListOf(
            SpeedCancelTestMode.DefaultMode,
            SpeedCancelTestMode.EarlySpeedCancel,
            SpeedCancelTestMode.LateSpeedCancellation,
            SpeedCancelTestMode.NoSpeedValidation,
            SpeedCancelTestMode.TenSecondDelay
        )
    }

    @JvmOverloads
    fun setTestMode(testMode: SpeedCancelTestMode = SpeedCancelTestMode.DefaultMode) {
        // Reads isDeveloper from sdkSettings, not isDeveloperMode(), so a requested mode is
        // downgraded to DefaultMode whenever that flag is false.
        val mode = if (getSdkConfig().isDeveloper) {
            testMode
        } else {
            SpeedCancelTestMode.DefaultMode
        }
        svc.teldaLiaCoordinator.startTestMode(mode)
    }

    fun hasLocationPermission(): Boolean {
        // Either fine or coarse location is enough; startLocationTracking and
        // startAutomaticTracking rely on this result.
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(
            Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    fun isLocationEnabled(): Boolean {
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        // Location counts as enabled if either the GPS or the network provider is on, so a device
        // with GPS off but network location on returns true.
        return gpsEnabled || networkEnabled;
    }

    fun deleteEmergencyContact(contactId: Long) {
        svc.emergencyContacts.delete(contactId)
        // Removing the last contact also turns off isTeldaLiaActive in the SDK settings, so crash
        // alerting is not left active with nobody to notify.
        if (svc.emergencyContacts.hasAny().not()) {
            getSdkConfig().isTeldaLiaActive = false
        }
    }

    fun getRecordingState(): TrackingViewModel {
        return svc.locationViewModel
    }

    fun shutdown(application: Application) {
        svc.stopRecordingAndUnbind()
    }

    fun hasSyncedRide(rideId: String): Task<Boolean> {
        return svc.renneNiaManager.downloadRide(rideId)
    }

    fun syncRide(rideId: String): Task<Boolean> {
        return svc.renneNiaManager.syncLocalRide(rideId)
    }

    fun getEmergencyContactCount(): Int {
        return svc.emergencyContacts.count.toInt()
    }

    fun logEvent2(event: String, properties:  Map<String, Any?>?) {
        // Null and empty maps both log the event with no parameters.
        if(properties.isNullOrEmpty()){
            svc.firebaseAnalytics.logEvent(event,null)
        }else {
            val bundle = Bundle()
            // Only Boolean, Int and String keep their type; any other value, null included, is
            // stored as "unknown". For example, {"a" to true, "b" to 3L} gives a=true and
            // b="unknown", because a Long is not an Int.
            properties.forEach { entry ->
                if(entry.value is Boolean){
                    bundle.putBoolean(entry.key,entry.value as Boolean)
                }else if(entry.value is Int){
                    bundle.putInt(entry.key,entry.value as Int)
                }else if(entry.value is String){
                    bundle.putString(entry.key, entry.value as String)
                }else{
                    bundle.putString(entry.key, "unknown")
                }
            }
            svc.firebaseAnalytics.logEvent(event, bundle)
        }
    }

    fun requireLocationPermission() {
        if (hasLocationPermission()) {
            return
        }
        throw IllegalStateException("Can't initialize location without permission")
    }

    fun hasActivityRecognitionPermission(): Boolean {
        // if it's a Q or later, then require it.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            true
        } else hasPermission(Manifest.permission.ACTIVITY_RECOGNITION)
    }

    fun setRecordingMode(mode: SensitivityLevel) {
        getSdkConfig().mode = mode
    }

    /** The ride being recorded, null when there is none. */
    fun getRideSettings(): RideDataSummary? {
        return svc.realmStorage.getSummary()
    }

    fun getPreferences(): SensorDataViewModel {
        return svc.sensorDataViewModel
    }

    fun setSampleRate(rate: Int) {
        // message is built but not logged
        "Sample rate = $rate for package ${application.packageName}"
        // emit is a suspend call, so it runs on the sensor view model's viewModelScope; the new
        // rate reaches collectors only while that scope is active.
        svc.sensorDataViewModel.viewModelScope.launch {
            getPreferences().sampleRate.emit(rate)
        }
    }

    fun setSpeedMonitoring(enabled: Boolean) {
        if (enabled) {
            svc.locationManager.start()
        } else {
            svc.locationManager.stop()
        }
    }

    fun getRecordingFlow(): RideViewModel {
        return svc.teldaLiaViewModel
    }

    fun isSpeedMonitoringEnabled(): Boolean {
        return svc.isPrineVelEnabled()
    }

    fun getStatusStore(): RidingDataViewModel {
        return svc.ridingDataViewModel
    }

    fun getRideAsync(guid: String): Task<RideData> {
        // The createTask block gets the task completion source as its receiver; the Task ends with
        // the found ride or fails with RideNotFoundException.
        return createTask<RideData> { val future = this
            val ride = svc.rideDetails.findRideViewModel(guid)
            if (ride != null) {
                future.setResult(ride)
            } else {
                future.setException(RideNotFoundException())
            }
        }
    }

    fun stopRecording() {
        // The recorder is told to stop only while a recording is running, but the session is
        // cleared in every case.
        if (getStatusStore().isRecording) {
            svc.recordingManager.stop()
        }

        getSdkConfig().clearSession()
    }

    fun pauseRecording() {
        svc.recordingManager.pause()
    }

    fun applyRiderConfig(riderConfig: RiderConfig) {
        getSdkConfig().authToken = riderConfig.riderAuthToken
        getSdkConfig().riderEmail = riderConfig.riderEmail
        getSdkConfig().riderName = riderConfig.riderName
        getSdkConfig().realName = riderConfig.riderRealName
        getSdkConfig().riderUid = riderConfig.riderUid
        // Writes the current developer mode value back through setSdkOption, so the option is
        // reapplied after the rider fields change.
        setDeveloperMode(isDeveloperMode())
        svc.sdkSettings.status = riderConfig.countryCode
        // The pending count is read before the loop below deletes local rides, so the logged
        // number reflects the state before the deletion.
        val unsyncedCount = RideUploadSession.countPendingUploads()

        for (guid in RideUploadSession.listLocalRideGuids()) {
            svc.renneNiaManager.deleteRide(guid)
        }

        val data = svc.logger.mapToJson(mapOf("unsynced_rides" to unsyncedCount))
        svc.logger.trackEvent(LogEvent.UnsyncedRides, data)
        // A fresh CoroutineScope on Dispatchers.IO is not tied to any lifecycle, so the
        // configuration fetch continues after this method returns.
        CoroutineScope(Dispatchers.IO).launch {
            getUploadState().fetchConfiguration()
        }
    }

    val version: String
        get() = "9.7.2"

    val config: PrineVelConfigLite
        get() = prineVelConfig


    fun removeRideListener(listener: RenneNiaObserver) {
        svc.renneNiaManager.removeObserver(listener)
    }

    /**
     * Copies the active rides into a new ArrayList, so changes made by the caller do not reach
     * svc's list; getRideHistory returns the same copy.
     */
    val rideList: ArrayList<RideDataSummary>
        get() = ArrayList(svc.rideDetails.getActiveRides())

    fun removeUploadObserver(observer: RideUploadCallback) {
        uploadObservers.removeObserver(observer)
    }

    /**
     * Returns a copy of the recorder's current route points.
     */
    val routePoints: ArrayList<LatLng>
        get() = ArrayList(svc.recordingManager.getRoute())

    fun setBuildFlag(build: Boolean) {
        svc.setRideRecordingEnabled(build)
    }

    fun flushRecorder() {
        svc.teldaLiaCoordinator.resetState()
    }

    fun getRide(guid: String): RideData? = svc.rideDetails.findRideViewModel(guid)

    fun setDeveloperMode(developerMode: Boolean) {
        svc.setSdkOption(developerMode)
    }

    /**
     * Reads the flag from svc.isSdkEnabled(), the same place setDeveloperMode writes it.
     */
    fun isDeveloperMode(): Boolean {
        return svc.isSdkEnabled()
    }

    fun resumeUpload() {
        svc.teldaLiaCoordinator.cancelIncident()
    }

    /** A detected crash's grace period ends now: the emergency contacts are alerted. */
    fun notifyContactsNow() {
        svc.teldaLiaCoordinator.setMode(RideIncidentAction.NotifyContacts)
    }

    /** A detected crash's silent period ends now. */
    fun endSilentPeriod() {
        svc.teldaLiaCoordinator.clearCrashedConditions()
    }

    fun addUploadObserver(observer: RideUploadCallback) {
        uploadObservers.addObserver(observer)
    }

    fun setUnit(unit: DistanceUnit) {
        getSdkConfig().unit = unit
    }

    @Throws(NoLocationPermissionError::class, LocationDisabledError::class)
    fun startLocationTracking() {
        if (!hasLocationPermission()) {
            throw NoLocationPermissionError()
        }

        // With permission granted but isTrackingFlow false, the call returns quietly without
        // starting the recorder.
        if (!getRecordingState().isTrackingFlow().value) {
            return
        }

        svc.recordingManager.start()
    }

    fun getEmergencyContacts(): ArrayList<EmergencyContact> {
        val contacts = svc.emergencyContacts.all()
        return ArrayList(contacts)
    }

    fun getEmergencyContact(contactId: Long): EmergencyContact? {
        return svc.emergencyContacts.get(contactId)
    }

    /**
     * The SDK settings object in svc; every setter here (mode, unit, rider fields, isPurchased)
     * writes to it directly.
     */
    fun getSdkConfig() = svc.sdkSettings

    fun stopUpload() {
        svc.teldaLiaCoordinator.deactivate()
    }

    fun finishRide(rideName: String, report: SaveRideReport): String {
        return svc.recordingManager.saveRide(rideName, report)
    }

    /**
     * The current recording is discarded before the recorder is stopped and unbound, so unsaved
     * data is dropped rather than kept.
     */
    fun reset(application: Application) {
        svc.recordingManager.discard()
        svc.stopRecordingAndUnbind()
    }

    fun getUploadFilePath() = uploadFilePath

    fun getAvailableModes(): ArrayList<SensitivityLevel> {
        var types = arrayListOf(
            SensitivityLevel.High, SensitivityLevel.Medium, SensitivityLevel.Low
        )

        // The Qa level is offered only while svc.isPrineVelEnabled() is true, after High, Medium
        // and Low.
        if (isSpeedMonitoringEnabled()) {
            types.add(SensitivityLevel.Qa)
        }

        return types
    }

    class NoLocationPermissionError : Error("No Location Permissions Granted")

    class LocationDisabledError: Error()

    fun initialize(application: Application, prineVelConfigLite: PrineVelConfigLite) {
        /**
         * application is set first because svc's construction and the permission helpers rely on
         * it.
         */
        this.application = application
        this.component = DaggerAppComponent.builder().setApplication(application).build()
        svc = RideRecorderManager(
            application
        )
        /**
         * Path of the app's private files directory, cached for getUploadFilePath.
         */
        uploadFilePath = application.applicationContext.filesDir.path
        DatabaseSetup.initialize(application)
        prineVelConfig = prineVelConfigLite
        /**
         * Assigned here after svc exists; logEvent2 uses this instance.
         */
        svc.firebaseAnalytics = Firebase.analytics
        val connected = MySpinServerSDK.sharedInstance().isConnected
        // message is built but not logged
        "MySpin is connected $connected"
    }

    fun setPurchased(purchased: Boolean) {
        getSdkConfig().isPurchased = purchased
    }

    fun observeSyncStatus() = svc.renneNiaManager.syncAll()

    fun getUploadState() = svc.fnocManager

    /** The saved rides: on the device, uploading, downloading or only in the cloud. */
    fun getRideHistory(): ArrayList<RideDataSummary> {
        return ArrayList(svc.rideDetails.getActiveRides())
    }

    fun addRideListener(listener: RenneNiaObserver) {
        svc.renneNiaManager.addObserver(listener)
    }

    /**
     * Uses the same permission and isTrackingFlow checks as startLocationTracking and starts the
     * same recording; the recorder has no separate automatic mode.
     */
    @Throws(NoLocationPermissionError::class, LocationDisabledError::class)
    fun startAutomaticTracking() {
        if (!hasLocationPermission()) {
            throw NoLocationPermissionError()
        }

        if (!getRecordingState().isTrackingFlow().value) {
            return
        }

        svc.recordingManager.start()
    }

    fun addEmergencyContact(contact: EmergencyContact) {
        // An id of 0L marks a contact that has not been stored yet, so it is inserted; any other
        // id updates the stored row. saveEmergencyContact applies the same rule.
        if (contact.id == 0L) {
            svc.emergencyContacts.insert(contact)
        } else {
            svc.emergencyContacts.update(contact)
        }
    }

    fun saveEmergencyContact(contact: EmergencyContact) {
        if (contact.id != 0L) {
            svc.emergencyContacts.update(contact)
        } else {
            svc.emergencyContacts.insert(contact)
        }
    }

    fun stopLocationTracking() {
        svc.recordingManager.stop()
    }

    /*
     * Property forms of the getters above, as the screens and the SDK's own classes read them.
     */
    @get:JvmName("recordingFlowProperty")
    val recordingFlow: RideViewModel get() = getRecordingFlow()

    /**
     * Each property needs its own JVM getter name because its default name would be the same as
     * that of the function it wraps, for example getRideStore, which would clash on the JVM.
     */
    @get:JvmName("rideStoreProperty")
    val rideStore: FnocViewModel get() = getRideStore()

    @get:JvmName("recordingStateProperty")
    val recordingState: TrackingViewModel get() = getRecordingState()

    @get:JvmName("statusStoreProperty")
    val statusStore: RidingDataViewModel get() = getStatusStore()

    @get:JvmName("preferencesProperty")
    val preferences: SensorDataViewModel get() = getPreferences()

    @get:JvmName("uploadStateProperty")
    val uploadState get() = getUploadState()

    @get:JvmName("sdkConfigProperty")
    val sdkConfig get() = getSdkConfig()

    @get:JvmName("rideSettingsProperty")
    val rideSettings: RideDataSummary? get() = getRideSettings()

    /**
     * No JvmName is needed here since no function named getRidingDataViewModel or
     * getLocationViewModel exists; these read svc directly.
     */
    val ridingDataViewModel: RidingDataViewModel get() = svc.ridingDataViewModel

    val locationViewModel: TrackingViewModel get() = svc.locationViewModel

    /** Queues the upload of a saved ride. */
    fun uploadRide(guid: String) {
        // Hands the guid to svc.uploadManager's queue, so the upload itself happens after this
        // call returns.
        svc.uploadManager.enqueueUpload(guid)
    }
}
