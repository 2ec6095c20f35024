/*
 * Realm-backed V6 ride store. One realm is opened on the trip meta configuration at construction
 * and kept for every summary query. Per-ride trip realms are opened on demand and tracked in
 * currentRealm. A ride's existence is judged by whether its ride file is present, not by its meta
 * entry.
 */
package com.seltezo.prinevel.dataprovider

import app.contact.RideData
import app.contact.RideDataSummary
import app.contact.StorageApiVersion
import sync.SyncStatus
import com.seltezo.prinevel.data.models.v6.Trip
import com.seltezo.prinevel.data.models.v6.TripMeta
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.Sort
import javax.inject.Inject

class TripRealmStore @Inject constructor(private val storage: RealmStorage) {

    /**
     * Opened once and never closed here, so summary queries depend on this instance outliving its
     * callers.
     */
    private val realm = Realm.getInstance(storage.tripMetaConfiguration())
    private var currentRealm: Realm? = null

    private val storageType = StorageApiVersion.V6


    fun getStorageType() = storageType

    /**
     * Active means not deleted and with an upload status of Remote, Synced, PendingUpload or
     * Downloading.
     */
    private fun queryActiveTrips(): RealmQuery<TripMeta> {
        val activeUploadStatuses = arrayOf(
            SyncStatus.Remote,
            SyncStatus.Synced,
            SyncStatus.PendingUpload,
            SyncStatus.Downloading
        ).map { it.status }.toTypedArray()

        return realm.where(TripMeta::class.java)
            .equalTo("isDeleted", false)
            .and()
            .`in`("uploadStatus", activeUploadStatuses)
    }

    fun deleteRide(rideId: String) {
        // The open trip realm is closed before its files are removed.
        if (currentRealm?.isClosed == false) {
            currentRealm?.close()
        }
        storage.deleteTripRealm(rideId)
        storage.deleteRemainingFiles(rideId)
    }



    private fun setCurrentRealm(newRealm: Realm?) {
        requireNotNull(newRealm)
        if (currentRealm != null && !currentRealm!!.isClosed) {
            currentRealm!!.close()
        }
        currentRealm = newRealm
    }

    fun getRideViewModel(rideId: String): RideData? {
        setCurrentRealm(Realm.getInstance(storage.getTripConfiguration(rideId)))
        // When the file is missing, the realm just opened stays open in currentRealm until the
        // next setCurrentRealm or deleteRide call.
        return if (!storage.hasRideFile(rideId)) {
            null
        } else {
            var result: RideData? = null
            currentRealm?.let { localRealm ->
                result = localRealm.where(Trip::class.java).equalTo("rideGuid", rideId).findFirst()?.getViewModel()
                localRealm.close()
            }
            result
        }
    }


    fun getActiveRides(count: Long): List<RideDataSummary> = getSummaries(
        queryActiveTrips(), count
    )

    fun getSyncedRides(count: Long): List<RideDataSummary> {
        val query = realm.where(TripMeta::class.java)
            .equalTo("isDeleted", false)
            .and()
            .equalTo("uploadStatus", SyncStatus.Synced.status)
        return getSummaries(query, count)
    }

    private fun getSummaries(query: RealmQuery<TripMeta>, count: Long): List<RideDataSummary> {
        query.sort("startTime", Sort.DESCENDING)
        // A count of 0 or less means no limit, so the repository's -1 returns all rides.
        if (count > 0) {
            query.limit(count)
        }
        // copyFromRealm detaches the results before they are mapped to summaries.
        val rides = realm.copyFromRealm(query.findAll())
        return rides.map { trip -> trip.getSummaryModel() }
    }

    fun hasRide(rideId: String) = storage.hasRideFile(rideId)
}
