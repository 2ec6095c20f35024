package upload

import com.seltezo.prinevel.uploadmanager.UploadResult

/**
 * The steps of a ride upload, each run by its own upload worker: package the raw sensor realm and
 * the ride JSON, then send both archives to storage.
 */
interface RideDataProvider {
    fun archiveRawSensorRealm(guid: String, overSampleRate: Int): UploadResult
    fun uploadRawSensorArchive(guid: String, archiveName: String): UploadResult
    fun createRideJson(guid: String): UploadResult
    fun uploadRideArchive(guid: String, archivePath: String): UploadResult
}
