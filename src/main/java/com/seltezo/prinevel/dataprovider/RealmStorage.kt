/*
 * Keeps ride recordings in Realm files under one private directory. Each ride GUID gets its own
 * ride file, and there are separate sensor and raw sensor files, while one shared trip meta file
 * holds a summary row per trip. The GUID of the ride in progress lives in shared preferences and
 * is read by getTitle. recordSample, saveReport, setRideStatus, finishRide, getSummary and
 * getViewModel all find the current trip through it, and they return early or return null when
 * none is set. Construction initializes Realm and runs a flag-guarded, one-time migration out of a
 * single legacy file; each method opens its own instance and closes it before returning.
 */
package com.seltezo.prinevel.dataprovider

import app.elnovia.LogEvent
import app.elnovia.RideTracker
import android.app.Application
import android.content.Context
import android.location.Location
import com.seltezo.prinevel.data.models.v6.Trip
import com.seltezo.prinevel.data.models.v6.TripMeta
import com.seltezo.prinevel.data.models.v6.TripPoint
import com.seltezo.prinevel.exception.FileCorruptException
import com.seltezo.prinevel.motion.ActivityType
import app.teldalia.model.TeldaLiaManager
import app.teldalia.model.DetectionMode
import app.teldalia.model.SensitivityLevel
import app.extensions.roundTo
import app.extensions.toLatLng
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.Sort
import io.realm.annotations.RealmModule
import migration.RealmMigration
import app.galdelia.ModeTally
import app.galdelia.GaldeLiaType
import okhttp3.ResponseBody as ApiError
import org.json.JSONObject
import app.report.SaveRideReport
import app.contact.RideData as ArchiveResult
import app.contact.RecordingState
import app.contact.RideDataSummary
import app.contact.RideDetectionState
import app.config.RiderPrefs
import sync.SyncStatus
import com.google.android.gms.tasks.Task
import app.ride.Orientation
import app.ride.Readiness
import app.ride.TaskUtils
import app.ride.DeviceInfo.BatteryState
import app.teldalia.vm.RideViewModel
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.SensorDataViewModel
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID
import javax.inject.Inject

class RealmStorage @Inject constructor(
    private val application: Application,
    private val teldaLiaViewModel: RideViewModel,
    private val ridingDataViewModel: RidingDataViewModel,
    private val sensorDataViewModel: SensorDataViewModel,
    private val orientation: Orientation,
    private val batteryDetails: BatteryState,
    private val networkReadiness: Readiness,
    private val sdkSettings: RiderPrefs,
    private val teldaLiaCoordinator: TeldaLiaManager,
    private val logger: RideTracker
) : RideRecorder {
    /**
     * The ride files and the legacy file share rideSchemaVersion and RealmMigration; the sensor,
     * raw sensor and trip meta configurations are built with a version but no migration.
     */
    private val rideSchemaVersion = 9L
    private val sensorSchemaVersion = 1L
    private val tripMetaSchemaVersion = 7L
    /**
     * A private preferences file holding the current ride GUID and the migration flag; these two
     * keys are the only state shared across calls besides the Realm files.
     */
    private val rideStoragePrefs = application.getSharedPreferences("RideStoragePrefs", Context.MODE_PRIVATE)
    private val rideInProgressKey = "ride_in_progress"
    private val separateRealmsCompletedKey = "trip_to_separate_realms_completed"

    private fun setSeparateRealmsCompleted(completed: Boolean) {
        rideStoragePrefs.edit().putBoolean(separateRealmsCompletedKey, completed).apply()
    }

    /**
     * Reads false while the key is absent, so a fresh install or an unfinished earlier run makes
     * migrateLegacyRealm do the full copy.
     */
    private val isSeparateRealmsCompleted: Boolean
        get() = rideStoragePrefs.getBoolean(separateRealmsCompletedKey, false)

    /**
     * Picks at most one in-progress trip to keep as the current ride and discards the rest. It
     * then copies every remaining trip into its own ride file and rebuilds all trip meta rows from
     * the legacy data.
     */
    private fun migrateLegacyRealm() {
        val legacyRealmName = "rides_v6-alx_vB.realm"
        val oldConfig = RealmConfiguration.Builder()
            .allowWritesOnUiThread(true)
            .name(legacyRealmName)
            .modules(RideModule())
            .schemaVersion(rideSchemaVersion)
            .migration(RealmMigration())
            .build()

        // After a completed migration, only the legacy file's removal is retried, and any
        // exception from it is swallowed so construction still finishes.
        if (isSeparateRealmsCompleted) {
            try {
                Realm.deleteRealm(oldConfig)
            } catch (_: Exception) {
            }
            return
        }
        // The trip meta instance is opened before the legacy transaction because each loop step
        // below writes a meta row while that transaction is still open.
        val tripsRealm = Realm.getInstance(tripMetaConfiguration())
        val realm = Realm.getInstance(oldConfig)
        realm.executeTransaction { rRealm ->
            val recordingStatuses =
                intArrayOf(
                    RecordingState.Recording.value, RecordingState.Paused.value
                )
            // In-progress means sync status Recording and ride state Recording or Paused; the
            // results are sorted newest start time first, so first() is the most recent.
            val inProgressTrips = rRealm.where(Trip::class.java)
                .equalTo("uploadStatus", SyncStatus.Recording.status)
                .and()
                .`in`("rideState", recordingStatuses.toTypedArray()).sort("startTime", Sort.DESCENDING).findAll()
            if (inProgressTrips.size > 0) {
                // With in-progress trips A (newest), B and C, A becomes the current ride and B and
                // C are marked Discarded and Local. If first() were null, getTitle would still
                // hold the previous value, and every trip not matching it would be discarded.
                val firstInProgress = inProgressTrips.first()
                if (firstInProgress != null) {
                    setCurrentRideGuid(firstInProgress.rideGuid)
                }
                //Discard all other in-progress trips
                val tripsToDiscard = ArrayList<Trip>()
                for (trip in inProgressTrips) {
                    // getTitle reads the value set just above, because SharedPreferences.apply
                    // updates the in-memory map at once.
                    if (trip.rideGuid != getTitle()) {
                        tripsToDiscard.add(trip)
                    }
                }
                for (trip in tripsToDiscard) {
                    trip.rideStatus = RecordingState.Discarded
                    trip.setSyncStatus(SyncStatus.Local)
                }
            }
            //Migrate into individual trip realms
            val trips = rRealm.where(Trip::class.java)
                .notEqualTo("rideState", RecordingState.Discarded.value)
                .sort("startTime", Sort.DESCENDING)
                .findAll()
            //Clear previous trip meta information
            tripsRealm.executeTransaction { trmRealm -> trmRealm.deleteAll() }
            //Migrate trips without a ride file and their trip meta information
            for (trip in trips) {
                // A trip that already has a per-ride file is not copied again, but its meta is
                // rebuilt.
                if (!hasRideFile(trip.rideGuid)) {
                    // copyToRealmOrUpdate matches on the trip's primary key, the GUID passed to
                    // createObject elsewhere, and copies the trip together with its linked points.
                    val realmForRide =
                        Realm.getInstance(buildTripConfiguration(trip.rideGuid))
                    realmForRide.executeTransaction { trRealm -> trRealm.copyToRealmOrUpdate(trip) }
                    realmForRide.refresh()
                    realmForRide.close()
                }
                // Every migrated meta row is marked Synced and sync-enabled, whatever the legacy
                // trip's own sync status was.
                tripsRealm.executeTransaction { tmRealm ->
                    val tripMeta = TripMeta(trip.getSummaryModel())
                    tripMeta.setSyncStatus(SyncStatus.Synced)
                    tripMeta.setSyncEnabled(true)
                    tmRealm.insertOrUpdate(tripMeta)
                }
                tripsRealm.refresh()
            }
        }
        // Realm.deleteRealm refuses to delete a file that still has open instances, so both are
        // closed first.
        realm.close()
        tripsRealm.close()
        if (realm.isClosed) {
            Realm.deleteRealm(oldConfig)
        }
        // The flag is set last, so an interrupted run repeats the whole migration. On that rerun,
        // trips that already have a ride file are not copied again, as checked by hasRideFile.
        setSeparateRealmsCompleted(true)
    }

    /**
     * Checks the directory before the file, so a missing directory reads as no file.
     */
    private fun fileExists(fileName: String): Boolean {
        if (!realmDirectory.exists()) return false
        val file = File(realmDirectory, fileName)
        return file.exists()
    }

    private fun deleteFile(filename: String) {
        val file = File(realmDirectory, filename)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Uppercasing with Locale.US gives the same name on every device locale; for example "ab-1"
     * becomes "AB-1-ride.realm".
     */
    private fun toRideFileName(guid: String): String {
        return guid.uppercase(Locale.US) + "-ride.realm"
    }

    private fun toSensorFileName(guid: String): String {
        return guid.uppercase(Locale.US) + "-sensor.realm"
    }

    private fun buildTripConfiguration(guid: String): RealmConfiguration {
        return tripConfigurationBuilder(guid).build()
    }

    /**
     * Qa maps to QA only when the rider is marked as a developer; otherwise it falls back to HIGH.
     * The other three levels map one to one.
     */
    private fun toTeldaLiaSensitivity(level: SensitivityLevel): DetectionMode {
        return when (level) {
            SensitivityLevel.High -> DetectionMode.HIGH
            SensitivityLevel.Medium -> DetectionMode.MEDIUM
            SensitivityLevel.Low -> DetectionMode.LOW
            SensitivityLevel.Qa -> if (sdkSettings.isDeveloper) DetectionMode.QA else DetectionMode.HIGH
        }
    }

    /**
     * Limits ride files to the Trip and TripPoint classes. Realm requires library modules to be
     * named explicitly in each configuration that uses them.
     */
    @RealmModule(classes = [Trip::class, TripPoint::class], library = true)
    private class RideModule

    /**
     * The legacy configuration uses the same module, version and migration, differing only in name
     * and directory, so copied Trip objects fit the per-ride schema.
     */
    private fun tripConfigurationBuilder(guid: String): RealmConfiguration.Builder {
        return RealmConfiguration.Builder()
            .name(toRideFileName(guid))
            .directory(realmDirectory)
            .allowWritesOnUiThread(true)
            .modules(RideModule())
            .migration(RealmMigration())
            .schemaVersion(rideSchemaVersion)
    }

    @RealmModule(classes = [TripMeta::class], library = true)
    private class TripMetaRealmModule

    /**
     * Builds a new summary from the trip and insertOrUpdate replaces any row with the same key. It
     * is called inside saveReport's transaction on the ride file, because the two files are
     * separate Realms. trip must not be null.
     */
    private fun updateTripMeta(trip: Trip?) {
        val tripMetaRealm = Realm.getInstance(tripMetaConfiguration())
        val tripMeta = TripMeta(trip!!.getSummaryModel())
        tripMetaRealm.executeTransaction { realm -> realm.insertOrUpdate(tripMeta) }
        tripMetaRealm.refresh()
        tripMetaRealm.close()
    }

    /**
     * Context.getDir creates the directory if needed and prefixes "app_", so a files directory
     * named "files" gives "app_files".
     */
    val realmDirectory: File
        get() = application.getDir(application.getFilesDir().name, Context.MODE_PRIVATE)

    /**
     * Also set as the default configuration in init.
     */
    fun tripMetaConfiguration(): RealmConfiguration {
        return RealmConfiguration.Builder()
            .name("tripmeta.realm")
            .directory(realmDirectory)
            .allowWritesOnUiThread(true)
            .modules(TripMetaRealmModule())
            .schemaVersion(tripMetaSchemaVersion)
            .build()
    }

    /**
     * For guid "ab" and rate 4 this gives "AB.raw-sensor-4x.realm.gz".
     */
    fun getRawSensorGzFileName(guid : String, oversampleRate : Int) : String {
        return guid.uppercase(Locale.US) + ".raw-sensor-" + oversampleRate + "x.realm.gz"
    }

    fun getRawSensorFileName(guid: String): String {
        return guid.uppercase(Locale.US) + ".raw-sensor.realm"
    }

    /**
     * Raw sensor and sensor files share the same module and schema version and differ only in file
     * name.
     */
    fun getRawSensorConfiguration(guid: String): RealmConfiguration {
        return RealmConfiguration.Builder()
            .name(getRawSensorFileName(guid))
            .directory(realmDirectory)
            .allowWritesOnUiThread(true)
            .modules(SensorRealmModule())
            .schemaVersion(sensorSchemaVersion)
            .build()
    }

    /**
     * An instance is opened and closed before deleteRealm, and any exception is caught so it never
     * reaches the caller.
     */
    fun deleteRawSensorRealm(guid: String) {
        if (!realmDirectory.exists()) return
        try {
            Realm.getInstance(getRawSensorConfiguration(guid)).close()
            Realm.deleteRealm(getRawSensorConfiguration(guid))
        } catch (e: Exception) {
            StringBuilder().append("Raw sensor realm delete exception (").append(guid).append(") - ")
                .append(e.localizedMessage)
        }
    }

    /**
     * Deletes every entry in the directory whose path contains the guid, including ride, sensor,
     * raw sensor and gzip files and Realm's companion files. Matching is case-sensitive, so the
     * guid must be uppercase like the file names.
     */
    fun deleteRemainingFiles(guid: String) {
        if (!realmDirectory.exists()) return
        try {
            val directory = File(realmDirectory.path)
            for (file in directory.listFiles() ?: return) {
                val fPath = file.toString()
                if (fPath.contains(guid)) {
                    file.delete()
                }
            }
        } catch (e: Exception) {
            StringBuilder().append("Remaining files delete exception (").append(guid).append(") - ")
                .append(e.localizedMessage)
        }
    }

    fun deleteSensorRealm(guid: String) {
        if (!realmDirectory.exists()) return
        try {
            Realm.getInstance(getSensorConfiguration(guid)).close()
            Realm.deleteRealm(getSensorConfiguration(guid))
        } catch (e: Exception) {
            StringBuilder().append("Sensor realm delete exception (").append(guid).append(") - ")
                .append(e.localizedMessage)
        }
    }

    fun deleteTripRealm(guid: String) {
        if (!realmDirectory.exists()) return
        try {
            Realm.getInstance(buildTripConfiguration(guid)).close()
            Realm.deleteRealm(buildTripConfiguration(guid))
        } catch (e: Exception) {
            StringBuilder().append("Trip realm delete exception (").append(guid).append(") - ")
                .append(e.localizedMessage)
        }
    }

    /**
     * The view model is built before close because managed Realm objects can't be read after their
     * instance closes. A missing trip, or one whose status is not recordable, yields null.
     */
    fun loadRideViewModel(guid: String): ArchiveResult? {
        val realm = Realm.getInstance(buildTripConfiguration(guid))
        val trip = realm.where(Trip::class.java).equalTo("rideGuid", guid).findFirst()
        if (trip != null) {
            if (!trip.rideStatus.isRecordable()) {
                realm.close()
                return null
            }
            val model = trip.getViewModel()
            realm.close()
            return model
        }
        realm.close()
        return null
    }

    /**
     * Appends one point to the current ride, updating the trip's running totals first. The call
     * does nothing when no ride is current or its file holds no matching trip.
     */
    override fun recordSample(totalDistance : Double, duration : Double, locationSample: Location, leanAngle : Double, activity : ActivityType) {
        val guid = getTitle() ?: return
        val realmInstance = Realm.getInstance(buildTripConfiguration(guid))
        val trip = realmInstance.where(Trip::class.java).equalTo("rideGuid", guid)
            .findFirst() ?: run { realmInstance.close(); return }

        realmInstance.executeTransaction { realm ->
            val teldaLiaState = RideDetectionState.valueOf(teldaLiaCoordinator.state.name)
            val teldaLiaAccuracy = toTeldaLiaSensitivity(
                teldaLiaViewModel.accuracyModeFlow().value
            )
            val crashDetectionActive = teldaLiaViewModel.isGpsAndNetworkEnabled()
            trip.distance = totalDistance
            trip.duration = duration
            trip.incidentCount = teldaLiaViewModel.countdownFlow().value
            // Stores distance, duration and incident count before the new point is created.
            realm.insertOrUpdate(trip)
            // createObject adds an unlinked managed point to the file; it joins the trip only when
            // added to ridePoints below.
            val tripPoint = realm.createObject(TripPoint::class.java)
            tripPoint.setLocationTimeStamp(locationSample.time)
            tripPoint.setAltitude(locationSample.altitude.roundTo(1))
            tripPoint.setDistance(trip.distance.roundTo(2))
            tripPoint.setDuration(trip.duration.roundTo(2))
            tripPoint.setGpsAccuracy(
                locationSample.accuracy.toDouble().roundTo(1))
            // A heading of -1.0 marks a sample without bearing, and a battery level of -1 marks an
            // unknown charge.
            tripPoint.setHeading(
                if (locationSample.hasBearing()) locationSample.bearing.toDouble()
                    .roundTo(1) else -1.0)
            tripPoint.setLocation(locationSample.toLatLng())
            tripPoint.setLocationIsMock(locationSample.isFromMockProvider)
            tripPoint.setSpeed(locationSample.speed.toDouble())
            tripPoint.setPhoneOrientation(orientation.currentOrientation)
            tripPoint.setBatteryLevel(batteryDetails.chargePercent?.toInt() ?: -1)
            tripPoint.setBatteryStatus(batteryDetails.batteryStatus)
            tripPoint.setClActive(crashDetectionActive)
            tripPoint.setTeldaLiaSensitivity(teldaLiaAccuracy)
            tripPoint.setTeldaLiaMode(teldaLiaState)
            tripPoint.setNetworkActive(networkReadiness.isReady)
            tripPoint.setDetectedActivity(activity)
            tripPoint.setLeanAngle(leanAngle)
            trip.ridePoints.add(tripPoint)
            // Confidences go onto the point four places before the newest, e.g. with 7 points
            // index 2. Below five points nothing is set, and the latest four points wait for later
            // samples.
            if (!trip.ridePoints.isEmpty() && trip.ridePoints.size >= 5) {
                val recentTripPointForConfidenceClass = trip.ridePoints[trip.ridePoints.size - 5]
                recentTripPointForConfidenceClass?.setGaldeLiaConfidences(
                    ridingDataViewModel.galdeLiaTally!!.value)
            }
            realm.insertOrUpdate(trip)
        }
        realmInstance.refresh()
        realmInstance.close()
    }

    fun hasRideFile(guid: String): Boolean {
        return fileExists(toRideFileName(guid))
    }

    /**
     * Finalizes the current ride: it computes mode percentages and point statistics, marks the
     * trip Saved and PendingUpload, refreshes its meta row and clears the current ride.
     */
    override fun saveReport(title: String, report: SaveRideReport) {
        val guid = getTitle() ?: return
        val realm = Realm.getInstance(buildTripConfiguration(guid))
        val trip = realm.where(Trip::class.java).equalTo("rideGuid", guid).findFirst() ?: run { realm.close(); return }
        // Each mode count is a query over the trip's points by their currentGaldeLia value.
        val totalPointCount = trip.ridePoints.size
        val galdeLiaCount = trip.ridePoints
            .where()
            .equalTo("currentGaldeLia", GaldeLiaType.Motorcycle.modeValue)
            .count()
        val carModeCount = trip.ridePoints
            .where()
            .equalTo("currentGaldeLia", GaldeLiaType.Car.modeValue)
            .count()
        val walkModeCount = trip.ridePoints
            .where()
            .equalTo("currentGaldeLia", GaldeLiaType.Walking.modeValue)
            .count()
        val stationaryModeCount = trip.ridePoints
            .where()
            .equalTo("currentGaldeLia", GaldeLiaType.Stationary.modeValue)
            .count()
        val bicycleModeCount = trip.ridePoints
            .where()
            .equalTo("currentGaldeLia", GaldeLiaType.Bicycle.modeValue)
            .count()
        // Percentages are truncated, so 1 of 3 points gives 33. The five values can sum below 100
        // because of truncation and points in other modes. With zero points, 0f/0 is NaN, which
        // toLong turns into 0.
        val avgMotoModes = ModeTally(
            (100f * galdeLiaCount / totalPointCount).toLong(),
            (100f * carModeCount / totalPointCount).toLong(),
            (100f * stationaryModeCount / totalPointCount).toLong(),
            (100f * bicycleModeCount / totalPointCount).toLong(),
            (100f * walkModeCount / totalPointCount).toLong()
        )

        val logDetectedModeProperties = JSONObject()
        logDetectedModeProperties.put("highest_mode", avgMotoModes.dominantMode().modeName.stringValue)
        logger.trackEvent(LogEvent.GaldeLiaDetected, logDetectedModeProperties)

        realm.executeTransaction {
            trip.rideName = title
            trip.setDeviceLocation(report.phoneLocation)
            trip.bikeId = report.bikeId
            trip.rideDescription = report.rideDescription
            trip.endTime = System.currentTimeMillis()
            trip.avgAltitude = trip.ridePoints.average("altitude").roundTo(2)
            trip.maxAltitude =
                (trip.ridePoints.max("altitude")?.toDouble() ?: 0.0).roundTo(2)
            // Minimum altitude falls back to the maximum, which itself falls back to 0.0. The most
            // negative lean angle is stored as the left lean and the largest as the right.
            trip.minAltitude = (trip.ridePoints.min("altitude")?.toDouble()
                ?: trip.maxAltitude).roundTo(2)
            trip.avgSpeed = trip.ridePoints.average("speed").roundTo(2)
            trip.maxSpeed =
                (trip.ridePoints.max("speed")?.toDouble() ?: 0.0).roundTo(2)
            trip.maxLeftLean = (trip.ridePoints.min("leanAngle")?.toDouble()
                ?: 0.0).roundTo(2)
            trip.maxRightLean = (trip.ridePoints.max("leanAngle")?.toDouble()
                ?: 0.0).roundTo(2)
            trip.motoModes = avgMotoModes
            trip.rideStatus = RecordingState.Saved
            trip.setSyncStatus(SyncStatus.PendingUpload)
            it.insertOrUpdate(trip)
            updateTripMeta(trip)
        }
        // Clearing the GUID makes later recordSample, setRideStatus and finishRide calls return
        // early until createRide sets a new one.
        setCurrentRideGuid(null)
        realm.refresh()
        // Distance is divided by 1000 before the test, so 12500 gives 12.5 and the 10-or-more
        // event.
        val logEvent =
            if ((trip.distance / 1000) >= 10) LogEvent.SavedRideDistanceGreaterEqual10Km
            else LogEvent.SavedRideDistanceLess10Km

        val logRideProperties = JSONObject()
        logRideProperties.put("ride_distance", trip.distance)
        logger.trackEvent(logEvent, logRideProperties)
        realm.close()
    }

    fun getSensorConfiguration(guid: String): RealmConfiguration {
        return RealmConfiguration.Builder()
            .name(toSensorFileName(guid))
            .directory(realmDirectory)
            .allowWritesOnUiThread(true)
            .modules(SensorRealmModule())
            .schemaVersion(sensorSchemaVersion)
            .build()
    }

    /**
     * Creates a trip with a new GUID, marks it as the ride in progress and returns the GUID.
     */
    override fun createRide(): String {
        // The random UUID is uppercased, matching the uppercase file names built from it.
        val guid = UUID.randomUUID().toString().uppercase(Locale.getDefault())
        val tripRealm = Realm.getInstance(buildTripConfiguration(guid))
        tripRealm.executeTransaction { realm ->
            val trip = realm.createObject(Trip::class.java, guid)
            trip.userId = sdkSettings.riderUid.toLong()
            // The oversample rate is read as a Number and narrowed to Int, dropping any fraction.
            trip.overSampleRate = (sensorDataViewModel.getOverSampleRate().value as Number).toInt()
            realm.insertOrUpdate(trip)
            // The GUID is stored as current inside the write, so it is set only if the trip's
            // creation got that far.
            setCurrentRideGuid(guid)
        }
        tripRealm.close()
        return guid
    }

    /**
     * Passing null removes the stored value, and getTitle then returns null.
     */
    fun setCurrentRideGuid(rideName: String?) {
        rideStoragePrefs.edit().putString(rideInProgressKey, rideName).apply()
    }

    override fun getSummary(): RideDataSummary? {
        val guid = getTitle() ?: return null
        val tripRealm = Realm.getInstance(buildTripConfiguration(guid))
        val trip = tripRealm.where(Trip::class.java).equalTo("rideGuid", guid).findFirst()
        val summary = trip?.getSummaryModel()
        tripRealm.close()
        return summary
    }

    /**
     * Runs as a Task that replaces the ride file for guid with the response bytes, read fully into
     * memory. The Task resolves with guid, or fails with FileCorruptException if writing throws.
     */
    fun saveRawSensorFile(data: ApiError, guid: String): Task<String> {
        return TaskUtils.createTask<String> { future ->
            if (fileExists(toRideFileName(guid))) {
                deleteFile(toRideFileName(guid))
            }
            val file = File(realmDirectory, toRideFileName(guid))
            val inputStream = data.byteStream()
            val fos = FileOutputStream(file)
            try {
                fos.write(inputStream.readBytes())
                fos.flush()
                fos.close()
                future.setResult(guid)
            } catch (_: Exception) {
                fos.close()
                future.setException(FileCorruptException())
            }
        }
    }

    /**
     * Returns the GUID of the ride in progress, or null when none is stored.
     */
    override fun getTitle(): String? {
        return rideStoragePrefs.getString(rideInProgressKey, null)
    }

    fun getTripConfiguration(guid: String): RealmConfiguration {
        return tripConfigurationBuilder(guid).build()
    }

    /**
     * When the current ride can't be loaded or is no longer recordable, the stored GUID is cleared
     * so later calls see no current ride.
     */
    override fun getViewModel(): ArchiveResult? {
        val guid = getTitle() ?: return null
        val trip = loadRideViewModel(guid)
        if (trip == null) {
            setCurrentRideGuid(null)
            return null
        }
        return trip
    }

    /**
     * Changes only the status of the current trip; sync status and the current GUID are left as
     * they are.
     */
    override fun setRideStatus(rideStatus: RecordingState) {
        val guid = getTitle() ?: return
        val realm = Realm.getInstance(buildTripConfiguration(guid))
        val trip = realm.where(Trip::class.java).equalTo("rideGuid", guid).findFirst() ?: run { realm.close(); return }
        realm.executeTransaction { rRealm ->
            trip.rideStatus = rideStatus
            rRealm.insertOrUpdate(trip)
        }
        realm.close()
    }

    /**
     * Ends the current ride without saving it: the trip becomes Discarded with PendingUpload, and
     * the current GUID is cleared.
     */
    override fun finishRide() {
        val guid = getTitle() ?: return
        val realm = Realm.getInstance(buildTripConfiguration(guid))
        val trip = realm.where(Trip::class.java).equalTo("rideGuid", guid).findFirst() ?: run { realm.close(); return }
        realm.executeTransaction {
            trip.rideStatus = RecordingState.Discarded
            trip.setSyncStatus(SyncStatus.PendingUpload)
            it.insertOrUpdate(trip)
        }
        setCurrentRideGuid(null)
        realm.refresh()
        realm.close()
    }

    /**
     * Property initializers run before this block, so rideStoragePrefs exists by the time the
     * migration runs. Realm.init must come before any Realm instance is opened, which happens in
     * migrateLegacyRealm.
     */
    init {
        Realm.init(application)
        Realm.setDefaultConfiguration(tripMetaConfiguration())
        migrateLegacyRealm()
    }
}
