/*
 * Supplies ride data and archive paths to the upload side for rides stored in per-ride Realm
 * files. findTrip opens the ride's trip realm and returns a detached copy of its Trip. The point
 * flush methods convert that copy into upload DTOs. Archive paths group rides by a start-date
 * folder that comes from the stored view model. Sensor points are delegated to
 * SensorPointRepository.
 */
package com.seltezo.prinevel.dataprovider

import upload.UploadableRideProvider
import com.seltezo.prinevel.api.dto.SensorPointUploadDTO
import com.seltezo.prinevel.api.dto.TripPointUploadDTO
import com.seltezo.prinevel.api.dto.TripUploadDTO
import com.seltezo.prinevel.data.models.v6.Trip
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

@Deprecated("")
class RideUploadDataProvider @Inject constructor(
    private val storage: RealmStorage,
    private val sensorPointRepository: SensorPointRepository
) : UploadableRideProvider {

    /**
     * Latest realm opened by findTrip; setRealm closes the previous one before replacing it.
     */
    private var currentRealm: Realm? = null
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)

    /**
     * The realm is opened before the file check and is closed on both branches. copyFromRealm
     * detaches the Trip so it stays readable after realm.close().
     */
    private fun findTrip(rideId: String): Trip? {
        setRealm(
            Realm.getInstance(
                storage.getTripConfiguration(
                    rideId
                )
            )
        )
        return if (!storage.hasRideFile(rideId)) {
            currentRealm?.close()
            null
        } else {
            currentRealm?.let { realm ->
                val trip = realm.where(Trip::class.java)
                    .equalTo("rideGuid", rideId)
                    .findFirst()
                    ?.let { realm.copyFromRealm(it) }
                realm.close()
                trip
            }
        }
    }

    private fun setRealm(newRealm: Realm?) {
        // A null realm throws IllegalArgumentException before any realm is closed.
        requireNotNull(newRealm)
        if (currentRealm != null && !currentRealm!!.isClosed) {
            currentRealm!!.close()
        }
        currentRealm = newRealm
    }

    private fun getRideStartMillis(guid: String): Long {
        // With no stored view model the current time is used, so the date folder becomes the
        // upload day rather than the ride day.
        return storage.loadRideViewModel(guid)?.startTime ?: System.currentTimeMillis()
    }

    override fun loadUploadPoints(guid: String): List<SensorPointUploadDTO> {
        return sensorPointRepository.loadUploadPoints(guid)
    }


    override fun getTripJsonName(guid: String) = "$guid.json"

    fun getCompressedTripJsonName(guid: String): String {
        return "${getTripJsonName(guid)}.gz"
    }

    override fun getArchivePath(guid: String, archiveName: String): String {
        // For guid g and archive a the result is rides/<yyyy/MM/dd of start>/g/a.
        return "rides/${dateFormat.format(getRideStartMillis(guid))}/$guid/$archiveName"
    }

    override fun getDefaultArchivePath(guid: String): String {
        // For guid g the file name is g.json.gz, giving rides/<date>/g/g.json.gz.
        return "rides/${dateFormat.format(getRideStartMillis(guid))}/$guid/${getCompressedTripJsonName(guid)}"
    }

    override fun flushPoints(guid: String): List<TripPointUploadDTO>? {
        // Returns null when the ride file is missing or no Trip matches the guid.
        return findTrip(guid)?.ridePoints?.map { tripPoint -> tripPoint.getFileDTO() }
            ?.toList()
    }

    override fun flushRemainingPoints(guid: String): TripUploadDTO? {
        return findTrip(guid)?.fileDTO
    }
}
