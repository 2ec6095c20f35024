/*
 * Persists one sample of a ride in Realm: the time, the GPS fix and its accuracy, motion values,
 * lean angle, phone and battery state, the detected activity and the results of mode detection.
 * Enum-like values are stored as their numeric codes, and each get/set pair converts them. The
 * init block seeds those codes with Unknown, HIGH or Detecting defaults, so an untouched point
 * still decodes. Realm fills a back-link to the Trip objects whose ridePoints list holds this
 * point. getViewModel builds a display RidePoint from the sample, and getFileDTO builds the upload
 * record with numeric flags and sanitised coordinates.
 */
package com.seltezo.prinevel.data.models.v6

import app.contact.RideDetectionState
import app.contact.RidePoint
import app.teldalia.model.DetectionMode
import app.extensions.roundTo
import app.galdelia.ModeTally
import app.galdelia.GaldeLiaType
import app.ride.BatteryStatus
import app.ride.ScreenOrientation
import com.seltezo.prinevel.api.dto.TripPointUploadDTO
import com.seltezo.prinevel.motion.ActivityType
import com.google.android.gms.maps.model.LatLng
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects

open class TripPoint() : RealmObject() {

    private var timestamp: Long = 0
    /**
     * Null when no fix time was recorded. getFileDTO then subtracts 0, so the reported age equals
     * the point's own timestamp.
     */
    private var locationTimeStamp: Long? = null
    private var gpsAccuracy: Double = 0.0
    private var speed: Double = 0.0
    private var distance: Double = 0.0
    private var duration: Double = 0.0
    private var altitude: Double = 0.0
    private var heading: Double = 0.0
    private var clActive: Boolean = false
    private var networkActive: Boolean = false
    private var locationIsMock: Boolean = false
    /**
     * Holds the encoded ModeTally text. setGaldeLiaConfidences writes it together with
     * currentGaldeLia, so the two stay in step.
     */
    private var encodedGaldeLia: String? = null
    private var currentGaldeLia: Long = 0L
    /**
     * The motion-event fields keep their init defaults here (Unknown, and a score of 0) and are
     * passed unchanged into the upload DTO.
     */
    private var encodedMotoEvent: String? = null
    private var currentMotoEvent: Long = 0L
    private var currentMotoEventScore: Long = 0L
    private var sensitivity: Int = 0
    private var clMode: Int = 0
    /**
     * Coordinates default to 0.0, so getLocation on a point that was never given a location
     * returns (0, 0).
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var leanAngle: Double = 0.0
    private var phoneRotation: Int = 0
    private var batteryLevel: Int = 0
    private var chargingState: Int = 0
    private var activityType: Int = 0

    /**
     * Stamps the creation time and seeds each coded field with a default code, so the getters
     * decode a known state before any setter runs.
     */
    init {
        timestamp = System.currentTimeMillis()
        currentGaldeLia = GaldeLiaType.Unknown.modeValue
        currentMotoEvent = GaldeLiaType.Unknown.modeValue
        sensitivity = DetectionMode.HIGH.modeId
        clMode = RideDetectionState.Detecting.getMode()
        phoneRotation = ScreenOrientation.UNKNOWN.apiValue
        chargingState = BatteryStatus.Unknown.apiValue
        activityType = ActivityType.Unknown.type
    }

    /**
     * Realm fills this as the inverse of the ridePoints link on Trip, and the class only exposes
     * it for reading.
     */
    @LinkingObjects("ridePoints")
    private var rideGuid: RealmResults<Trip>? = null

    fun getRideGuid(): RealmResults<Trip>? {
        return this.rideGuid
    }

    fun setTimestamp(value: Long) {
        timestamp = value
    }

    fun getTimestamp(): Long {
        return this.timestamp
    }

    fun setLocationTimeStamp(locationTimeStamp: Long?) {
        this.locationTimeStamp = locationTimeStamp
    }

    fun getLocationTimeStamp(): Long? {
        return this.locationTimeStamp
    }

    fun setGpsAccuracy(accuracy: Double) {
        this.gpsAccuracy = accuracy
    }

    fun getGpsAccuracy(): Double {
        return this.gpsAccuracy
    }

    fun setSpeed(value: Double) {
        this.speed = value
    }

    fun getSpeed(): Double {
        return this.speed
    }

    fun setDistance(value: Double) {
        this.distance = value
    }

    fun getDistance(): Double {
        return this.distance
    }

    fun setDuration(value: Double) {
        this.duration = value
    }

    fun getDuration(): Double {
        return this.duration
    }

    fun setAltitude(value: Double) {
        this.altitude = value
    }

    fun getAltitude(): Double {
        return this.altitude
    }

    fun setHeading(value: Double) {
        this.heading = value
    }

    fun getHeading(): Double {
        return this.heading
    }

    fun setClActive(value: Boolean) {
        this.clActive = value
    }

    fun getClActive(): Boolean {
        return this.clActive
    }

    fun setNetworkActive(value: Boolean) {
        this.networkActive = value
    }

    fun getNetworkActive(): Boolean {
        return this.networkActive
    }

    fun setLocationIsMock(value: Boolean) {
        this.locationIsMock = value
    }

    fun getLocationIsMock(): Boolean {
        return this.locationIsMock
    }

    /**
     * Stores the full tally in encoded form and, separately, the numeric value of its dominant
     * mode, so the current mode can be read without decoding.
     */
    fun setGaldeLiaConfidences(modeTally: ModeTally) {
        encodedGaldeLia = modeTally.encode()
        currentGaldeLia = modeTally.dominantMode().modeName.modeValue
    }

    fun getGaldeLiaConfidences(): ModeTally {
        // When nothing has been stored, the tally is built from an empty string.
        return ModeTally(encodedGaldeLia ?: "")
    }

    fun setTeldaLiaSensitivity(sensitivityMode: DetectionMode) {
        sensitivity = sensitivityMode.modeId
    }

    fun getTeldaLiaSensitivity(): DetectionMode {
        return DetectionMode.fromModeIdOrDefault(sensitivity)
    }

    fun setTeldaLiaMode(mode: RideDetectionState) {
        clMode = mode.getMode()
    }

    fun getTeldaLiaMode(): RideDetectionState {
        return RideDetectionState.fromMode(clMode)
    }

    /**
     * Each coordinate passes through roundTo(7) before storage, so getLocation returns the
     * processed values rather than the input LatLng.
     */
    fun setLocation(latLng: LatLng) {
        this.latitude = latLng.latitude.roundTo(7)
        this.longitude = latLng.longitude.roundTo(7)
    }

    fun getLocation(): LatLng {
        return LatLng(latitude, longitude)
    }

    fun setLeanAngle(leanAngle: Double) {
        this.leanAngle = leanAngle
    }

    fun getLeanAngle(): Double {
        return this.leanAngle
    }

    fun setPhoneOrientation(rotation: ScreenOrientation) {
        this.phoneRotation = rotation.apiValue
    }

    fun getPhoneOrientation(): ScreenOrientation {
        return ScreenOrientation.fromApiValue(phoneRotation)
    }

    fun setBatteryLevel(battery_level: Int) {
        this.batteryLevel = battery_level
    }

    fun getBatteryLevel(): Int {
        return this.batteryLevel
    }

    fun setBatteryStatus(status: BatteryStatus) {
        this.chargingState = status.apiValue
    }

    fun getBatteryStatus(): BatteryStatus {
        return BatteryStatus.fromApiValue(chargingState)
    }

    fun setDetectedActivity(activity: ActivityType) {
        this.activityType = activity.type
    }

    fun getDetectedActivity(): ActivityType {
        return ActivityType.fromType(activityType)
    }

    /**
     * Only display fields are copied, and the detection state is passed as the text of its
     * RideDetectionState.
     */
    fun getViewModel(): RidePoint {
        return RidePoint(
            distanceElapsed = distance,
            durationElapsed = duration,
            altitude = altitude,
            speed = speed,
            teldaliaStatus = getTeldaLiaMode().toString(),
            leanAngle = leanAngle,
            heading = heading,
            position = getLocation()
        )
    }

    fun getFileDTO(): TripPointUploadDTO {

        // Time between this point's timestamp and its location fix
        val locationAge: Long =  (getTimestamp() - (this.locationTimeStamp ?: 0))

        return TripPointUploadDTO(
            timestamp = timestamp,
            locationTimeStamp = locationAge,
            gpsAccuracy = gpsAccuracy,
            speed = speed,
            distance = distance,
            duration = duration,
            altitude = altitude,
            heading = heading,
            latitude = if (this.latitude.isNaN()) 0.0 else this.latitude,
            longitude = if (this.longitude.isNaN()) 0.0 else this.longitude,
            locationIsMocked = if (this.locationIsMock) 1 else 0,
            leanAngle = this.leanAngle,
            phoneOrientation = this.phoneRotation,
            batteryLevel = this.batteryLevel,
            batteryStatus = this.chargingState,
            clDetectionMode = this.clMode,
            clSensitivity = this.sensitivity,
            clActive = if (clActive) 1 else 0,
            networkActive = if (networkActive) 1 else 0,
            detectedActivity = this.activityType,
            encodedMode = this.encodedGaldeLia,
            encodedEvent = this.encodedMotoEvent,
            currentMode = this.currentGaldeLia,
            currentMotoEvent = this.currentMotoEvent,
            currentMotoEventScore = this.currentMotoEventScore
        )
    }
}
