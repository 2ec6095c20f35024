/*
 * Stores one recorded ride as a Realm object, together with the values needed to summarise,
 * display and upload it. Construction injects dependencies through PrineVelManager's component,
 * then fills in a new uppercase UUID, the start time, a name and device and rider defaults.
 * Locations, quality, recording state and sync status are stored as raw strings, ints and longs.
 * Typed accessors convert them on every read and write. The S3 key and archive names are derived
 * from startTime and rideGuid, and the ride is projected into summary, view and two upload DTO
 * shapes.
 */
package com.seltezo.prinevel.data.models.v6

import app.config.RiderPrefs
import app.contact.BikeStorageLocation
import app.contact.TeldaliaStatus
import app.contact.RecordingState
import app.contact.RideData
import app.contact.RideDataSummary
import app.contact.PrineVelManager
import app.contact.StorageApiVersion
import app.teldalia.vm.SensorDataViewModel
import app.extensions.toRideName
import app.galdelia.ModeTally
import app.ride.DeviceInfo
import sync.SyncStatus
import com.seltezo.prinevel.api.body.RideUploadDTO
import com.seltezo.prinevel.api.dto.TripUploadDTO
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import javax.inject.Inject

open class Trip : RealmObject() {

    companion object
    {
        const val modelRevision = "6.0.0"
    }


    @Inject
    @Ignore
    lateinit var sensorDataViewModel: SensorDataViewModel

    @Inject
    @Ignore
    lateinit var settings : RiderPrefs

    var bikeId: String? = null
    var clientVersion: String

    var teldaLiaActive: Boolean
    var deviceModel: String
    var distance: Double = 0.0
    var duration: Double = 0.0
    /**
     * Holds the encoded ModeTally. It is read and written only through motoModes, or passed raw
     * into fileDTO.
     */
    private var encodedGaldeLia: String? = null
    private var encodedMotoEvents: String? = null
    /**
     * Stays null until the ride ends. The summary, view and fileDTO substitute 0 for it.
     */
    var endTime: Long? = null
    var incidentCount: Int = 0
    var maxSpeed: Double = 0.0
    var avgSpeed: Double = 0.0
    var maxAltitude: Double = 0.0
    var minAltitude: Double = 0.0
    var avgAltitude: Double = 0.0
    var maxLeftLean: Double = 0.0
    var maxRightLean: Double = 0.0



    //  rideGuid is also the folder in S3 (when uploaded)
    var ridePoints: RealmList<TripPoint>
    var overSampleRate: Int = 1
    @PrimaryKey
    @Required
    var rideGuid: String
    var startTime: Long = 0
    var rideName: String? = null //endlessly confusing that this DOESN'T have running !!s

    var os: String
    var osVersion: String

    /**
     * Holds BikeStorageLocation.getLocation() text. Use getDeviceLocation and setDeviceLocation to
     * work with the typed value.
     */
    @Required
    private var phoneLocation: String

    private var rideQuality: Int

    /**
     * Not persisted. The summary and view always report this version as their providerModel.
     */
    @Ignore
    private val storageApiVersion = StorageApiVersion.V6
    private var rideState: Long
    var uploadCount: Int = 0
    private var uploadStatus: Long
    var userId: Long = 0

    // The stored value is not read back; the S3 name is always derived from the ride
    var s3Url: String? = null
        get() = getS3Name()


    init
    {
        val recorder = PrineVelManager
        // Injection must run before settings is read below. Otherwise the lateinit access throws
        // UninitializedPropertyAccessException.
        recorder.component.injectTrip(this)

        // Uppercased with the default locale. It serves as both the primary key and a segment of
        // the S3 path.
        rideGuid = UUID.randomUUID().toString().uppercase(Locale.getDefault())
        startTime = System.currentTimeMillis()
        // Derived from startTime, so it must follow the line above.
        rideName = startTime.toRideName()
        phoneLocation = BikeStorageLocation.ChestPocket.getLocation()
        rideQuality = TeldaliaStatus.NotProvided.key
        teldaLiaActive = settings.isTeldaLiaActive
        deviceModel = DeviceInfo.deviceName
        os = DeviceInfo.osName
        osVersion = DeviceInfo.sdkInt.toString()
        clientVersion = recorder.version
        // A new trip starts in the Stopped recording state with a Recording sync status.
        rideState = RecordingState.Stopped.getLongValue()
        uploadStatus = SyncStatus.Recording.status
        ridePoints = RealmList<TripPoint>()
        overSampleRate = 1
    }




    fun getDeviceLocation(): BikeStorageLocation
    {
        return BikeStorageLocation.fromLocation(phoneLocation)
    }
    fun setDeviceLocation(location: BikeStorageLocation)
    {
        phoneLocation = location.getLocation()
    }

    /**
     * Each get decodes a new ModeTally, using an empty string when nothing is stored. Changes to
     * the returned object are kept only if it is assigned back, which re-encodes it.
     */
    var motoModes: ModeTally
        get() = ModeTally(encodedGaldeLia ?: "")
        set(mode) { encodedGaldeLia = mode.encode() }



    var rideDescription: TeldaliaStatus
        get() = TeldaliaStatus.fromKey(rideQuality) ?: TeldaliaStatus.NotProvided
        set(description)
        {
            rideQuality = description.key
        }

    var rideStatus: RecordingState
        get() = RecordingState.fromValue(rideState)
        set(state)
        {
            rideState = state.getLongValue()
        }

    fun getS3Name(): String
    {
        // Locale.US keeps the digits ASCII. For rideGuid "ABC" the result has the shape
        // yyyy/MM/dd/ABC/ABC.json.gz.
        val dateFolder = SimpleDateFormat("yyyy/MM/dd", Locale.US).format(startTime)
        return "%s/%s/%s".format(dateFolder, rideGuid, getUploadArchiveName())
    }

    fun getSyncStatus(): SyncStatus
    {
        return SyncStatus.fromStatus(uploadStatus)
    }

    fun setSyncStatus(status: SyncStatus)
    {
        uploadStatus = status.status
    }

    fun getUploadArchiveName() : String
    {
        return this.getUploadFileName() + ".gz"
    }
    fun getUploadFileName() : String
    {
        return this.rideGuid + ".json"
    }


    /**
     * Null name, end time and bikeId become "", 0 and "". syncEnabled is always reported as false
     * here.
     */
    fun getSummaryModel(): RideDataSummary
    {
        return RideDataSummary(
            rideGuid,
            rideName ?: "",
            startTime,
            endTime ?: 0,
            distance,
            duration,
            this.bikeId ?: "",
            this.uploadCount,
            this.getSyncStatus(),
            syncEnabled = false,
            providerModel = this.storageApiVersion,
        )
    }

    /**
     * Converts every TripPoint into a new ArrayList on each call, so the cost grows with the
     * number of points.
     */
    fun getViewModel(): RideData
    {
        return RideData(
            guid = rideGuid,
            title = rideName ?: "",
            startTime = startTime,
            endTime = endTime ?: 0,
            distance = distance,
            duration = duration,
            bikeId = bikeId,
            phoneLocation = phoneLocation,
            maxAltitude = maxAltitude,
            minAltitude = minAltitude,
            averageAltitude = avgAltitude,
            maxLeftLeanAngle = maxLeftLean,
            maxRightLeanAngle = maxRightLean,
            maxSpeed = maxSpeed,
            averageSpeed = avgSpeed,
            ridePoints = ArrayList(ridePoints.map { it.getViewModel() }),
            uploadCount = uploadCount,
            syncStatus = getSyncStatus(),
            providerModel = this.storageApiVersion,
            overSampleRate = this.overSampleRate,

        )
    }


    /**
     * Rebuilt on every access. rideQuality is sent as the raw stored key, and s3Url resolves to
     * the name derived by getS3Name.
     */
    val fileDTO: TripUploadDTO
        get() = TripUploadDTO(
            9,
            1,
            PrineVelManager.version,
            "7.0.0",
            PrineVelManager.config.appVersion,
            rideGuid,
            rideName ?: "",
            userId,
            bikeId,
            phoneLocation,
            rideQuality,
            deviceModel,
            os,
            osVersion,
            s3Url ?: "",
            distance,
            duration,
            startTime,
            endTime ?: 0,
            incidentCount,
            maxAltitude,
            minAltitude,
            maxSpeed,
            avgSpeed,
            maxLeftLean,
            maxRightLean,
            encodedGaldeLia,
            encodedMotoEvents,
        )

    /**
     * A null rideName is replaced by a name derived from startTime. The incident flag is true when
     * incidentCount is at least 1. The flag after os is false only for Discarded rides.
     * rawSensorRealmS3Path is passed through even when null.
     */
    fun rideUploadDTO(rawSensorRealmS3Path: String?): RideUploadDTO
    {
        return RideUploadDTO(
            this.rideGuid,
            this.rideName ?: this.startTime.toRideName(),
            this.startTime,

            this.distance,
            this.duration,
            this.teldaLiaActive,

            this.incidentCount > 0,
            PrineVelManager.config.appVersion,
            this.os,
            this.rideStatus != RecordingState.Discarded,
            this.s3Url,
            this.bikeId,
            9L,
            1L,
            PrineVelManager.version,
            1,
            "7.0.0",
            rawSensorRealmS3Path,
        )
    }

}
