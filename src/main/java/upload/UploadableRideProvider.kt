package upload

import com.seltezo.prinevel.api.dto.SensorPointUploadDTO
import com.seltezo.prinevel.api.dto.TripPointUploadDTO
import com.seltezo.prinevel.api.dto.TripUploadDTO

/**
 * What the upload reads of a stored ride: its trip, points, sensor points and the storage paths of
 * its archives.
 */
interface UploadableRideProvider {
    fun loadUploadPoints(guid: String): List<SensorPointUploadDTO>
    fun getTripJsonName(guid: String): String
    fun getArchivePath(guid: String, archiveName: String): String
    fun getDefaultArchivePath(guid: String): String
    fun flushPoints(guid: String): List<TripPointUploadDTO>?
    fun flushRemainingPoints(guid: String): TripUploadDTO?
}
