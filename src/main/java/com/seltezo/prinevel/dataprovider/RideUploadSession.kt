/*
 * Collects one stored ride's data for upload and records how the upload progresses. The
 * constructor injects realmStorage and loads the Trip matching rideGuid as a detached copy. Most
 * getters therefore return null when no trip was found. Sensor points are read from the sensor
 * Realm only when requested. markUploadIncremented and finishUpload update the ride's TripMeta
 * row, and finishUpload also deletes the sensor Realms. The companion counts and lists TripMeta
 * rows by sync status, skipping rides that have reached MAX_UPLOAD_COUNT attempts.
 */
package com.seltezo.prinevel.dataprovider

import com.seltezo.prinevel.api.body.RideUploadDTO
import com.seltezo.prinevel.api.dto.SensorPointUploadDTO
import com.seltezo.prinevel.api.dto.TripPointUploadDTO
import com.seltezo.prinevel.api.dto.TripUploadDTO
import com.seltezo.prinevel.data.models.v6.Trip
import com.seltezo.prinevel.data.models.v6.TripMeta
import io.realm.Realm
import javax.inject.Inject
import app.contact.RecordingState
import app.contact.PrineVelManager
import sync.SyncStatus

class RideUploadSession(private val rideGuid: String, private val rawSensorRealmS3Path: String?) {
  @Inject
  lateinit var realmStorage: RealmStorage
  private var trip: Trip? = null

  init {
    // Injection has to run before realmStorage is first touched on the next line, since the
    // lateinit field is otherwise uninitialized.
    PrineVelManager.component.injectUploadRideProvider(this)
    val tripRealm: Realm = Realm.getInstance(realmStorage.getTripConfiguration(rideGuid))
    val tripQuery = tripRealm.where(Trip::class.java)
    tripQuery.equalTo("rideGuid", rideGuid)
    val tripInstance: Trip? = tripQuery.findFirst()
    if (tripInstance != null) {
      // copyFromRealm detaches the trip, so the getters keep working after tripRealm is closed
      // below.
      this.trip = tripRealm.copyFromRealm(tripInstance)
    }
    val uploadLog = "Ride [" + rideGuid + "] was found? " + (this.trip != null)
    tripRealm.close()
  }

  fun getRideUploadDTO(): RideUploadDTO? {
    return trip?.rideUploadDTO(rawSensorRealmS3Path)
  }

  fun getOverSampleRate(): Int? {
    return trip?.overSampleRate
  }

  fun getTripPointUploads(): List<TripPointUploadDTO>? {
    return trip?.ridePoints?.map { it.getFileDTO() }?.toList()
  }

  fun getRideS3Key(): String? {
    return if (trip != null) {
      "rides/" + trip!!.getS3Name()
    } else {
      null
    }
  }

  fun getSensorPointUploads(): List<SensorPointUploadDTO> {
    val sensorRealm = Realm.getInstance(realmStorage.getSensorConfiguration(rideGuid))
    val sensorPointReader = SensorPointReader(sensorRealm)
    val uploadList = sensorPointReader.getSensorPointDtos()
    sensorPointReader.close()
    sensorRealm.close()
    return uploadList
  }

  fun getArchiveName(): String? {
    return trip?.getUploadArchiveName()
  }

  fun getTripUploadDTO(): TripUploadDTO? {
    return trip?.fileDTO
  }

  fun getUploadFileName(): String? {
    return trip?.getUploadFileName()
  }

  fun isDiscarded(): Boolean {
    // Reads the trip loaded at construction, so a status change made later is not seen here; with
    // no trip it returns false.
    return trip?.rideStatus == RecordingState.Discarded
  }

  fun markUploadIncremented() {
    val tripMetaRealm = Realm.getInstance(realmStorage.tripMetaConfiguration())
    val tripMetaQuery = tripMetaRealm.where(TripMeta::class.java)
    tripMetaQuery.equalTo("rideGuid", rideGuid)
    val tripMeta: TripMeta? = tripMetaQuery.findFirst()
    if (tripMeta != null) {
      // The managed TripMeta can only be changed inside a write transaction; when no row matches,
      // nothing is counted.
      tripMetaRealm.executeTransaction { realm: Realm ->
        tripMeta.setUploadCount(tripMeta.getUploadCount() + 1)
        realm.copyToRealmOrUpdate(tripMeta)
      }
    }
    tripMetaRealm.close()
  }

  fun finishUpload() {
    val tripMetaRealm = Realm.getInstance(realmStorage.tripMetaConfiguration())
    val tripMetaQuery = tripMetaRealm.where(TripMeta::class.java)
    tripMetaQuery.equalTo("rideGuid", rideGuid)
    val tripMeta: TripMeta? = tripMetaQuery.findFirst()
    if (tripMeta != null) {
      tripMetaRealm.executeTransaction { realm: Realm ->
        tripMeta.setSyncStatus(SyncStatus.Synced)
        tripMeta.setSyncEnabled(true)
        realm.copyToRealmOrUpdate(tripMeta)
      }
    }
    tripMetaRealm.close()
    // Both sensor Realms are deleted whether or not a TripMeta row was found.
    realmStorage.deleteRawSensorRealm(rideGuid)
    realmStorage.deleteSensorRealm(rideGuid)
    // Only discarded rides also lose their trip Realm and remaining files; other rides keep them
    // after syncing.
    if (isDiscarded()) {
      realmStorage.deleteTripRealm(rideGuid)
      realmStorage.deleteRemainingFiles(rideGuid)
    }
  }

  companion object {
    private const val MAX_UPLOAD_COUNT = 10
    fun getMaxUploadCount(): Int {
      return MAX_UPLOAD_COUNT
    }
    /**
     * Counts rows in the default Realm whose uploadStatus equals PendingUpload and whose
     * uploadCount is below 10, so a ride at 9 attempts is counted and one at 10 is not.
     */
    fun countPendingUploads(): Int {
      val tripMetaRealm = Realm.getDefaultInstance()
      val pendingTrips = tripMetaRealm.where(TripMeta::class.java)
        .equalTo(
          "uploadStatus",
          SyncStatus.PendingUpload.status.toLong()
        )
        .and()
        .lessThan("uploadCount", getMaxUploadCount())
        .findAll()
      val rideGuids = mutableListOf<String>()
      pendingTrips.forEach {
        rideGuids.add(it.getRideGuid())
      }
      tripMetaRealm.close()
      return rideGuids.size
    }

    /**
     * Uses the same attempt cap as countPendingUploads but matches the Local status, and returns
     * the guids rather than a count.
     */
    fun listLocalRideGuids(): List<String> {
      val tripMetaRealm = Realm.getDefaultInstance()
      val pendingTrips = tripMetaRealm.where(TripMeta::class.java)
        .equalTo(
          "uploadStatus",
          SyncStatus.Local.status.toLong()
        )
        .and()
        .lessThan("uploadCount", RideUploadSession.getMaxUploadCount())
        .findAll()
      val rideGuids: MutableList<String> = mutableListOf()
      pendingTrips.forEach {
        rideGuids.add(it.getRideGuid())
      }
      tripMetaRealm.close()
      return rideGuids
    }
  }
}
