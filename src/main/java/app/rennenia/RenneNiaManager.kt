/*
 * Keeps ride metadata (TripMeta rows in the default Realm) in step with a remote ride API,
 * exposing each operation as a Play services Task. syncAll first sends locally flagged deletions
 * to the server, then rebuilds remote-only rows from the cloud list; downloadRide fetches one
 * ride's sensor file, stores it and registers it; deleteRide and restoreRide switch the deleted
 * flag and sync status. Shared state is syncingRideGuid, set by downloadRide and read by
 * progressListener to forward percent progress to observers until onRideSynced clears it. Each
 * operation opens its own Realm instance and closes it after its writes.
 */
package app.rennenia

import sync.SyncStatus
import sync.SyncStatus.Downloading
import sync.SyncStatus.Remote
import sync.SyncStatus.Synced
import app.contact.StorageApiVersion.V6
import okhttp3.ResponseBody as ApiError
import app.future.ObserverList
import app.ride.TaskUtils
import app.prinevel.network.ProgressListener
import app.prinevel.network.RideApiClient
import app.elnovia.LogEvent
import app.elnovia.RideTracker
import com.seltezo.prinevel.data.models.v6.Trip
import com.seltezo.prinevel.data.models.v6.TripMeta
import com.seltezo.prinevel.dataprovider.RealmStorage
import com.seltezo.prinevel.dataprovider.RideRepository
import com.seltezo.prinevel.exception.ApiException
import com.seltezo.prinevel.exception.FileCorruptException
import com.seltezo.prinevel.exception.NoCloudRidesAvailable
import com.seltezo.prinevel.exception.NoLocallyDeletedRides
import com.seltezo.prinevel.exception.RideDownloadFailed
import com.seltezo.prinevel.exception.RideNotFoundException
import com.seltezo.prinevel.exception.RideRegistrationFailed
import com.seltezo.prinevel.exception.RenneNiaFailed
import com.seltezo.prinevel.rennenia.data.dto.RenneNiaDTO
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import io.realm.Realm
import io.realm.RealmResults
import javax.inject.Inject

class RenneNiaManager @Inject constructor(
    private val rideRepository: RideRepository,
    private val logger: RideTracker,
    private val storage: RealmStorage,
    private val api: RideApiClient,
) {
    /**
     * Guid of the ride being downloaded; progress is dropped while null, and a second downloadRide
     * overwrites it so progress is reported under the newer guid.
     */
    private var syncingRideGuid: String? = null
    private val observers: ObserverList<RenneNiaObserver> = ObserverList("RenneNiaObserver")
    private val progressListener: ProgressListener = object: ProgressListener {

        override fun onProgress(
            bytesRead: Long,
            contentLength: Long,
            done: Boolean
        ) {
            val rideGuid = this@RenneNiaManager.syncingRideGuid
            if (rideGuid != null && contentLength > 0) {
                // Multiplies before dividing to keep integer precision: 512 of 2048 bytes gives
                // 25. The contentLength check avoids dividing by zero when the length is unknown.
                val progress = (bytesRead * 100 / contentLength).toInt()
                observers.notifyObservers({ it.onUploadProgress(rideGuid, progress) }, "Progress Changed")
            }
        }
    }


    /**
     * Success yields true; any failure from deleteRides is replaced by a plain ApiException, so
     * the original cause is not passed on.
     */
    private fun deleteRemoteRides(rideGuids: List<String>): Task<Boolean> {
        return TaskUtils.createTask { future: TaskCompletionSource<Boolean> ->
            api.deleteRides(rideGuids)
                .continueWith { syncDeletion ->
                    if (syncDeletion.exception == null) {
                        future.setResult(true)
                    } else {
                        future.setException(ApiException())
                    }
                }
        }
    }

    /**
     * Only after the server confirms deletion are the flagged rows removed locally; on failure
     * they stay flagged. The Realm stays open until the callback so the query results remain
     * usable. With no flagged rows the task fails with NoLocallyDeletedRides, which syncAll
     * tolerates because continueWithTask runs its next step whatever the outcome.
     */
    private fun deleteLocallyDeletedRides(): Task<Unit> {
        return TaskUtils.createTask { future: TaskCompletionSource<Unit> ->
            val realm = openRealm()
            val trips: RealmResults<TripMeta> = realm.where(TripMeta::class.java)
                .equalTo("isDeleted", true)
                .findAll()
            if (!trips.isEmpty()) {
                val rideGuids: List<String> = trips.map { it.getRideGuid() }
                deleteRemoteRides(rideGuids).continueWith { deleted: Task<Boolean> ->
                    if (deleted.exception == null) {
                        realm.executeTransaction { transaction: Realm? ->
                            trips.deleteAllFromRealm()
                        }
                        realm.refresh()
                        realm.close()
                        future.setResult(Unit)
                    } else {
                        realm.close()
                        future.setException(deleted.exception!!)
                    }
                }
            } else {
                realm.close()
                future.setException(NoLocallyDeletedRides())
            }
        }
    }

    /**
     * A failed fetch becomes RenneNiaFailed and a non-empty list is saved; a null or empty list
     * becomes NoCloudRidesAvailable, which isSyncedOrNoRides treats as success.
     */
    private fun continueAfterCloudFetch(rides: Task<ArrayList<RenneNiaDTO>>): Task<Unit> {
        if (rides.exception != null) {
            return Tasks.forException(RenneNiaFailed())
        }
        if (rides.result?.isNotEmpty() == true) {
            return saveRenneNiaDtos(rides.result)
        }
        return Tasks.forException(NoCloudRidesAvailable())
    }

    private fun openRealm(): Realm {
        return Realm.getDefaultInstance()
    }

    /**
     * Runs in a single transaction, so a failure part way leaves the earlier rows untouched; the
     * error is logged and reported as RideRegistrationFailed. The Realm is refreshed and closed on
     * both paths.
     */
    private fun saveRenneNiaDtos(dtos: List<RenneNiaDTO>): Task<Unit> {
        return TaskUtils.createTask<Unit> { future: TaskCompletionSource<Unit> ->
            val realm = openRealm()
            try {
                realm.executeTransaction {
                    // Remote-only entries are rebuilt from the cloud list below.
                    it.where(TripMeta::class.java)
                        .equalTo("uploadStatus", Remote.status.toLong())
                        .and()
                        .equalTo("isDeleted", false)
                        .findAll()
                        .deleteAllFromRealm()
                    for (dto in dtos) {
                        // Rows that survived the delete above (local or flagged ones) are found by
                        // guid and updated, so a cloud ride never gets a duplicate row; the status
                        // becomes Synced only when local ride storage exists.
                        var trip = it.where(TripMeta::class.java).equalTo("rideGuid", dto.guid).findFirst()
                        if (trip == null) {
                            trip = TripMeta(dto)
                        }
                        trip.setSyncEnabled(dto.syncEnabled)
                        trip.setSyncStatus(if (rideRepository.findRideStorage(dto.guid) != null) Synced else Remote)

                        it.insertOrUpdate(trip)
                    }
                }
                future.setResult(Unit)
            } catch (e: Exception) {
                logger.trackError(LogEvent.ErrorUnknown, e, null)
                future.setException(RideRegistrationFailed())
            }
            realm.refresh()
            realm.close()
        }
    }

    /**
     * A missing row returns silently with no notification. Observers hear the new status only
     * after the write commits; if it throws, the error is logged and nobody is notified.
     */
    private fun updateSyncStatus(rideGuid: String, syncStatus: SyncStatus) {
        val defaultRealm = openRealm()
        val trip = defaultRealm.where(TripMeta::class.java)
            .equalTo("rideGuid", rideGuid)
            .findFirst()
        if (trip == null) {
            defaultRealm.close()
            return
        }
        try {
            defaultRealm.executeTransaction { realm -> applySyncStatus(
                trip,
                syncStatus,
                realm
            ) }
            defaultRealm.refresh()
            defaultRealm.close()
            observers.notifyObservers({ it.onSyncStatusChanged(rideGuid, syncStatus) }, "sync status updated to $syncStatus")
        } catch (e: Exception) {
            logger.trackError(LogEvent.ErrorUnknown, e, null)
        }
    }

    private fun applySyncStatus(trip: TripMeta, syncStatus: SyncStatus, realm: Realm) {
        trip.setSyncStatus(syncStatus)
        realm.copyToRealmOrUpdate(trip)
    }

    /**
     * syncAll reports true when the cloud step succeeded or found no rides; any other cloud error
     * gives false. The deletion step's outcome is not checked here.
     */
    private fun isSyncedOrNoRides(sync: Task<*>): Boolean {
        return sync.exception == null || sync.exception is NoCloudRidesAvailable
    }
    
    private fun syncCloudRides(): Task<Unit> {
        return api.syncRides().continueWithTask { continueAfterCloudFetch(it) }
    }

    /**
     * Final step of downloadRide: clears the progress guid, and on failure sets the row back to
     * Remote before passing the error on. On success only observers are told, since syncLocalRide
     * has already written the status.
     */
    private fun onRideSynced(rideGuid: String, synced: Task<Boolean>): Task<Boolean> {
        syncingRideGuid = null
        val isError = synced.exception != null || synced.result != true
        if (isError) {
            updateSyncStatus(rideGuid, Remote)
            return Tasks.forException(synced.exception!!)
        }

        observers.notifyObservers({ it.onSyncStatusChanged(rideGuid, Synced) }, "Ride has been synced")
        return Tasks.forResult(synced.exception == null)
    }


    /**
     * Local ride data is removed before the server call. If the server deletes the ride the row is
     * removed; otherwise the row is kept with isDeleted set, so the next syncAll retries it, and
     * the task yields false instead of failing. Only a missing row fails the task.
     */
    fun deleteRide(rideId: String): Task<Boolean> {
        return TaskUtils.createTask<Boolean> { future ->
            val queryRealm = openRealm()
            val trip = queryRealm.where(TripMeta::class.java)
                .equalTo("rideGuid", rideId)
                .findFirst()
            if (trip == null) {
                future.setException(RideNotFoundException())
                queryRealm.close()
                return@createTask
            }
            logger.trackDeleteSavedRide(trip.getRideGuid())
            rideRepository.deleteRide(trip.getRideGuid())
            deleteRemoteRides(listOf(trip.getRideGuid())).continueWith { deleted ->
                if (deleted.exception == null) {
                    queryRealm.executeTransaction { trip.deleteFromRealm() }
                    queryRealm.refresh()
                    queryRealm.close()
                    future.setResult(true)
                } else {
                    queryRealm.executeTransaction { realm: Realm ->
                        trip.setDeleted(true)
                        realm.copyToRealmOrUpdate(trip)
                    }
                    queryRealm.refresh()
                    queryRealm.close()
                    future.setResult(false)
                }
            }
        }
    }

    /**
     * Takes the guid produced by the save step and registers that ride; an earlier error is passed
     * on unchanged.
     */
    private fun continueAfterRideGuid(task: Task<String>): Task<Boolean> {
        if (task.exception != null) {
            return Tasks.forException(task.exception!!)
        }
        val rideGuid = task.result!!
        return syncLocalRide(rideGuid)
    }

    /**
     * A failed request becomes RideDownloadFailed and a null body becomes FileCorruptException;
     * otherwise the body is saved and the resulting string becomes the guid for the next step.
     */
    private fun continueAfterDownload(rideGuid: String, file: Task<ApiError>): Task<String> {
        if (file.exception == null) {
            if (file.result == null) {
                return Tasks.forException(FileCorruptException())
            }
            return storage.saveRawSensorFile(file.result!!, rideGuid)
        }
        return Tasks.forException(RideDownloadFailed())
    }

    /**
     * Needs both the TripMeta row and a Trip record in the ride's own Realm, opened through the
     * per-trip configuration, or fails with RideNotFoundException. It copies that Trip's name into
     * the row, enables sync and sets Synced only if local ride storage exists.
     */
    fun syncLocalRide(rideGuid: String): Task<Boolean> {
        return TaskUtils.createTask { future: TaskCompletionSource<Boolean> ->
            val defaultRealm = openRealm()
            val trip = defaultRealm.where(TripMeta::class.java)
                .equalTo("rideGuid", rideGuid)
                .findFirst()
            if (trip == null) {
                future.setException(RideNotFoundException())
                defaultRealm.close()
                return@createTask
            }
            val realm = Realm.getInstance(storage.getTripConfiguration(rideGuid))
            val dto : Trip? = realm.where(Trip::class.java).findFirst()
            if (dto == null) {
                future.setException(RideNotFoundException())
                realm.close()
                defaultRealm.close()
                return@createTask
            }
            defaultRealm.executeTransaction { r: Realm ->
                trip.setSyncStatus(if (rideRepository.findRideStorage(rideGuid) != null) Synced else Remote)
                trip.setSyncEnabled(true)
                trip.setRideName(dto.rideName)
                r.copyToRealmOrUpdate(
                    trip
                )
            }
            defaultRealm.refresh()
            defaultRealm.close()
            realm.close()
            future.setResult(true)
        }
    }

    fun downloadRide(rideGuid: String): Task<Boolean> {
        // The status is written and observers are told before the request starts, and the guid is
        // set so the listener reports progress for this ride.
        updateSyncStatus(rideGuid, Downloading)
        syncingRideGuid = rideGuid
        return api.syncRide(rideGuid, V6, progressListener)
            .continueWithTask { continueAfterDownload(rideGuid, it) }
            .continueWithTask { continueAfterRideGuid(it) }
            .continueWithTask { onRideSynced(rideGuid, it)}
    }

    /**
     * Removes any local ride data, clears the deleted flag and resets the status to Remote so the
     * ride shows as cloud-only again; the server is not contacted.
     */
    fun restoreRide(rideId: String): Task<Boolean> {
        return TaskUtils.createTask<Boolean> { future ->
            val defaultRealm = openRealm()
            val trip = defaultRealm.where(TripMeta::class.java)
                .equalTo("rideGuid", rideId)
                .findFirst()
            if (trip == null) {
                future.setException(RideNotFoundException())
                defaultRealm.close()
                return@createTask
            }
            logger.trackDeleteSavedRide(trip.getRideGuid())
            rideRepository.deleteRide(trip.getRideGuid())
            defaultRealm.executeTransaction { realm: Realm ->
                trip.setSyncStatus(Remote)
                trip.setDeleted(false)
                realm.copyToRealmOrUpdate(trip)
            }
            defaultRealm.refresh()
            defaultRealm.close()
            future.setResult(true)
        }
    }
    fun addObserver(observer: RenneNiaObserver) {
        observers.addObserver(observer)
    }

    fun removeObserver(observer: RenneNiaObserver) {
        observers.removeObserver(observer)
    }

    /**
     * Runs the cloud sync whether or not the deletion step succeeded, and always ends with a
     * Boolean result rather than a failed task.
     */
    fun syncAll(): Task<Boolean> {
        return deleteLocallyDeletedRides()
            .continueWithTask { syncCloudRides() }
            .continueWith { isSyncedOrNoRides(it) }
    }
}
