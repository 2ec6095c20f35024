/*
 * Persists one ride's summary in Realm: its key, start and end times, name, bike, distance,
 * duration, sync settings and a deleted flag. The init block gives every new object a fresh
 * uppercase UUID, the current time, a name derived from that time and the Recording status. The
 * two secondary constructors delegate to it and then overwrite those fields from a local
 * RideDataSummary or a remote RenneNiaDTO. Sync status and provider version are kept as plain
 * numbers and converted to and from their types only in their accessors. getSummaryModel turns the
 * stored record back into a RideDataSummary.
 */
package com.seltezo.prinevel.data.models.v6

import sync.SyncStatus
import app.contact.RideDataSummary
import app.contact.StorageApiVersion as RideAPIVersion
import app.extensions.toRideName
import com.seltezo.prinevel.rennenia.data.dto.RenneNiaDTO
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required
import java.util.Locale
import java.util.UUID

open class TripMeta() : RealmObject() {

    /**
     * Primary key. Each constructor path stores it uppercased, the same form the init block
     * generates.
     */
    @PrimaryKey
    @Required
    private var rideGuid: String
    private var startTime: Long
    private var endTime: Long? = null
    private var rideName: String?
    private var bikeId: String? = null
    private var distance: Double = 0.0
    private var duration: Double = 0.0
    private var syncEnabled: Boolean = false
    /**
     * Holds a SyncStatus.status value, and getSyncStatus maps it back through
     * SyncStatus.fromValue.
     */
    private var uploadStatus: Long
    private var uploadCount: Int = 0
    /**
     * Stays 0 until setProviderModel runs, and getProviderModel reports V6 whenever fromVersion
     * finds no match for the stored number.
     */
    private var dataProviderVersion: Int = 0
    private var isDeleted: Boolean = false

    init {
        rideGuid = UUID.randomUUID().toString().uppercase(Locale.getDefault())
        startTime = System.currentTimeMillis()
        rideName = startTime.toRideName()
        uploadStatus = SyncStatus.Recording.status
    }

    /**
     * Runs after init, so the random GUID and the current time are replaced by the summary's
     * values. syncEnabled and isDeleted are reset to false whatever the source holds.
     */
    constructor(rideVM: RideDataSummary): this() {
        rideGuid = rideVM.guid.uppercase(Locale.getDefault())
        startTime = rideVM.startTime
        endTime = rideVM.endTime
        rideName = rideVM.title
        bikeId = rideVM.bikeId
        distance = rideVM.distance
        duration = rideVM.duration
        syncEnabled = false
        setSyncStatus(rideVM.syncStatus)
        setProviderModel(rideVM.providerModel)
        isDeleted = false
    }

    constructor(syncDTO: RenneNiaDTO): this() {
        rideGuid = syncDTO.guid.uppercase(Locale.getDefault())
        startTime = syncDTO.created
        // End time copies the creation time, so a ride built from the DTO starts with a
        // zero-length span.
        endTime = syncDTO.created
        rideName = syncDTO.displayName
        bikeId = syncDTO.motorcycleId
        distance = syncDTO.distance.toDouble()
        duration = syncDTO.duration.toDouble()
        syncEnabled = syncDTO.syncEnabled
        // A ride built from the DTO is always marked Remote and V6, whatever the DTO itself holds.
        setSyncStatus(SyncStatus.Remote)
        setProviderModel(RideAPIVersion.V6)
        isDeleted = false
    }

    /**
     * Nulls are flattened for the summary: a missing name or bike becomes an empty string and a
     * missing end time becomes 0, so a ride still recording reports endTime 0.
     */
    fun getSummaryModel(): RideDataSummary {
        return RideDataSummary(
            guid = rideGuid.uppercase(Locale.getDefault()),
            title = rideName ?: "",
            startTime = startTime,
            endTime = endTime ?: 0,
            distance = distance,
            duration = duration,
            bikeId = bikeId ?: "",
            uploadCount = uploadCount,
            syncStatus = getSyncStatus(),
            syncEnabled = syncEnabled,
            providerModel = getProviderModel()
        )
    }

    /// The provider model is stored as its Int version in `dataProviderVersion`
    fun setProviderModel(value: RideAPIVersion) {
        this.dataProviderVersion = value.version
    }

    fun getProviderModel(): RideAPIVersion {
        return RideAPIVersion.fromVersion(dataProviderVersion) ?: RideAPIVersion.V6
    }

    fun setRideGuid(value: String) {
        this.rideGuid = value
    }

    fun getRideGuid(): String {
        return this.rideGuid
    }

    fun setStartTime(value: Long) {
        startTime = value
    }

    fun getStartTime(): Long {
        return this.startTime
    }

    fun setEndTime(value: Long?) {
        endTime = value
    }

    fun getEndTime(): Long? {
        return endTime
    }

    fun setRideName(value: String?) {
        this.rideName = value
    }

    fun getRideName(): String? {
        return this.rideName
    }

    fun setBikeId(value: String?) {
        this.bikeId = value
    }

    fun getBikeId(): String? {
        return this.bikeId
    }

    fun setDistance(value: Double) {
        distance = value
    }

    fun getDistance(): Double {
        return distance
    }

    fun setDuration(value: Double) {
        duration = value
    }

    fun getDuration(): Double {
        return duration
    }

    fun setUploadCount(value: Int) {
        uploadCount = value
    }

    fun getUploadCount(): Int {
        return uploadCount
    }

    fun setSyncEnabled(value: Boolean) {
        this.syncEnabled = value
    }

    fun getSyncEnabled(): Boolean {
        return this.syncEnabled
    }

    fun setDeleted(value: Boolean) {
        isDeleted = value
    }

    fun isDeleted(): Boolean {
        return isDeleted
    }

    fun setSyncStatus(status: SyncStatus) {
        uploadStatus = status.status
    }

    fun getSyncStatus(): SyncStatus {
        return SyncStatus.fromValue(this.uploadStatus)
    }
}
