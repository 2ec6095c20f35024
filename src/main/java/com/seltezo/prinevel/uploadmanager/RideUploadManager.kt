/*
 * Packages and uploads a ride's data files from the Realm storage directory. One path gzips the
 * raw sensor Realm file, and another streams a trip DTO with its ride and sensor points into a
 * gzipped JSON file; the upload methods then send these files through s3Uploader. Each method
 * blocks its caller on a CountDownLatch until the upload callback or gzip Task finishes, then maps
 * the outcome to an UploadResult. The upload methods only send files that already exist, such as
 * the names and paths returned in RawSensorArchiveCreated and ArchiveCreatedWorkResult.
 */
package com.seltezo.prinevel.uploadmanager

import upload.RideDataProvider
import upload.UploadableRideProvider

import android.content.Context

import app.contact.PrineVelManager
import app.contact.UploadState
import app.ride.DeviceInfo
import app.ride.S3Uploader
import app.ride.TaskUtils
import app.elnovia.LogEvent
import app.elnovia.RideTracker

import com.seltezo.prinevel.api.dto.SensorPointUploadDTO
import com.seltezo.prinevel.api.dto.TripPointUploadDTO
import com.seltezo.prinevel.api.dto.TripUploadDTO
import com.seltezo.prinevel.dataprovider.RealmStorage

import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.concurrent.CountDownLatch
import java.util.zip.GZIPOutputStream

import javax.inject.Inject

import com.google.android.gms.tasks.Task

import org.json.JSONObject

import kotlinx.serialization.json.Json

class RideUploadManager @Inject constructor(
    private val context: Context,
    private val uploadProvider: UploadableRideProvider,
    private val logger: RideTracker,
    private val s3Uploader: S3Uploader,
    private val realmStorage: RealmStorage
) : RideDataProvider {

    /**
     * Resolved once at construction, so every file path below lives in the same directory.
     */
    private val storageDirectory = realmStorage.realmDirectory.absolutePath

    /**
     * A missing archive is reported as UploadComplete, so there is nothing to send. A successful
     * upload returns DtoUploadedWorkResult with the remote path, and a failed one returns
     * UploadStarted.
     */
    override fun uploadRawSensorArchive(guid: String, archiveName: String): UploadResult {
        val file = File("$storageDirectory/${archiveName}")
        if (!file.exists()) {
            return UploadResult.UploadComplete
        }
        val s3Path = uploadProvider.getArchivePath(guid, archiveName)
        // Stays EmptyUploadResult if the wait is interrupted before the callback assigns it.
        var result: UploadResult = UploadResult.EmptyUploadResult
        val uploadComplete = CountDownLatch(1)
        s3Uploader.upload(s3Path, file) { success ->
            result = if (success) {
                UploadResult.DtoUploadedWorkResult(s3Path)
            } else {
                UploadResult.UploadStarted
            }
            uploadComplete.countDown()
        }
        try {
            uploadComplete.await()
        } catch (e: InterruptedException) {
            "uploadRawSensorArchive exception= ${e.localizedMessage}"
            e.printStackTrace()
            // Restores the interrupt flag cleared by await, and returns whatever result was set by
            // then.
            Thread.currentThread().interrupt()
        }
        return result

    }
    /**
     * overSampleRate only shapes the archive's file name. An existing archive is returned as is,
     * so a repeat call does not compress again.
     */
    override fun archiveRawSensorRealm(guid: String, overSampleRate: Int): UploadResult {
        val realmFilePath = "$storageDirectory/${realmStorage.getRawSensorFileName(guid)}"
        val realmFile = File(realmFilePath)
        if (!realmFile.exists()) {
            return UploadResult.UploadComplete
        }
        val gzipFileName = realmStorage.getRawSensorGzFileName(guid, overSampleRate)

        val gzipPath = "$storageDirectory/${gzipFileName}"
        val gzipFile = File(gzipPath)
        if (gzipFile.exists()) {
            return UploadResult.RawSensorArchiveCreated(gzipFileName)
        }

        val archiveCreated = CountDownLatch(1)
        var result: UploadResult = UploadResult.EmptyUploadResult
        val task = makeGzipFile(realmFilePath, gzipPath)
        task.addOnCompleteListener {
            // makeGzipFile yields false on any copy failure, and that case maps to UploadComplete.
            result = if (it.result) {
                UploadResult.RawSensorArchiveCreated(gzipFileName)
            } else {
                UploadResult.UploadComplete
            }
            archiveCreated.countDown()
        }
        try {
            archiveCreated.await()
        } catch (e: InterruptedException) {
            "archiveRawSensorRealm exception= ${e.localizedMessage}"
            e.printStackTrace()
            Thread.currentThread().interrupt()
            val error = JSONObject()
            error.put("error", e.localizedMessage)
            // Only the interrupted wait is logged here; a failed compression is logged nowhere in
            // this method.
            logger.trackEvent(LogEvent.RawSensorArchiveFailure, error)
        }
        return result
    }

    /**
     * The Storing state is broadcast before the file check, so observers see it even when
     * EmptyUploadResult is returned. The remote path depends only on guid, not on archivePath's
     * file name.
     */
    override fun uploadRideArchive(guid: String, archivePath:String): UploadResult {
        PrineVelManager.uploadObservers.notifyObservers( {
            onStateChanged(guid, UploadState.Storing)
        }, "uploadStoring")

        val json = JSONObject()
        json.put(logger.getFreeSpaceKey(), DeviceInfo.availableStorageBytes)
        json.put("ride_guid", guid)

        val rawFile = File(archivePath)
        if (!rawFile.exists()) {
            return UploadResult.EmptyUploadResult
        }
        var result: UploadResult = UploadResult.EmptyUploadResult
        val uploadComplete = CountDownLatch(1)
        val s3Path = uploadProvider.getDefaultArchivePath(guid)
        s3Uploader.upload(s3Path, rawFile) { success ->
            val event = if (success) LogEvent.ArchiveUploaded else LogEvent.S3UploadFailure
            // Both outcomes are logged with the guid and the free-space figure gathered above.
            logger.trackEvent(event, json)
            result = if (success) {
                UploadResult.DtoUploadedWorkResult(s3Path)
            } else {
                UploadResult.UploadStarted
            }
            uploadComplete.countDown()


        }
        try {
            uploadComplete.await()
        } catch (e: InterruptedException) {
            // The interruption is logged as an S3UploadFailure carrying its message.
            json.put("error_text", e.localizedMessage)
            logger.trackEvent(LogEvent.S3UploadFailure, json)
            Thread.currentThread().interrupt()
        }
        return result
    }

    /**
     * A null trip DTO cancels the whole upload. Otherwise the JSON is streamed piece by piece into
     * a gzip file, so the ride and sensor points are never joined into one string.
     */
    override fun createRideJson(guid: String): UploadResult {
        val tripUploadDto = uploadProvider.flushRemainingPoints(guid) ?: return UploadResult.UploadCancelled


        PrineVelManager.uploadObservers.notifyObservers( {
            onStateChanged(tripUploadDto.getRideIdentifier(), UploadState.Packaging)
        }, "uploadStart")

        val json = JSONObject()
        json.put("ride_guid", tripUploadDto.getRideIdentifier())
        json.put(logger.getFreeSpaceKey(), DeviceInfo.availableStorageBytes)

        logger.trackEvent(LogEvent.RideUploadQueueStarted, json);
        val archiveName = uploadProvider.getTripJsonName(guid)
        val gzipPath = "${storageDirectory}/${archiveName}.gz"
        val gzipped = File(gzipPath)

        // An empty .gz cannot hold a finished archive, so it is removed and rebuilt rather than
        // reused below.
        if (gzipped.exists() && gzipped.length() == 0L) {
            gzipped.delete()
        }
        if (gzipped.exists()) {
            return UploadResult.ArchiveCreatedWorkResult(gzipPath)
        }

        json.put("ride_archive_path", gzipPath)

        // The writer chain is buffer, then UTF-8 encoder, then gzip, then file. Closing
        // bufferedWriter closes every layer and writes the gzip trailer.
        val fileOutputStream = FileOutputStream(gzipped)
        val gzipOutputStream = GZIPOutputStream(fileOutputStream)
        val outputStreamWriter = OutputStreamWriter(gzipOutputStream, "UTF-8")
        val bufferedWriter = BufferedWriter(outputStreamWriter)
        try {
            //writeTripUpload
            val tripUploadDtoJson = Json.encodeToString(TripUploadDTO.serializer(), tripUploadDto)
            // The last brace of the encoded DTO is dropped so that the arrays can be added as more
            // fields. For example, {"id":1} is written as {"id":1 and ends up as
            // {"id":1,"ridePoints":[...],"sensorPoints":[...]}.
            bufferedWriter.write(tripUploadDtoJson.substringBeforeLast("}"))
            bufferedWriter.write(",\"ridePoints\":[")
            // Only the first element goes without a leading comma; for three points p1, p2 and p3
            // the output is p1,p2,p3.
            var firstElement = true
            // A null list still writes an empty "ridePoints":[] array.
            val rideDtoArray = uploadProvider.flushPoints(guid)
            rideDtoArray?.forEach { p ->
                var comma = ""
                if (!firstElement) {
                    comma = ","
                } else {
                    firstElement = false
                }
                val serialized = comma + Json.encodeToString(TripPointUploadDTO.serializer(), p)
                bufferedWriter.write(serialized)
            }
            bufferedWriter.write("]")
            bufferedWriter.flush()
            // Reset so that the first sensor point is also written without a leading comma.
            firstElement = true
            bufferedWriter.write(",\"sensorPoints\":[")
            // As with ride points, a null result writes an empty array.
            val sensorPoints = uploadProvider.loadUploadPoints(guid)
            sensorPoints?.forEach { sensorPoint ->
                var comma = ""
                if (!firstElement) {
                    comma = ","
                } else {
                    firstElement = false
                }
                val serialized = comma + Json.encodeToString(SensorPointUploadDTO.serializer(), sensorPoint)
                bufferedWriter.write(serialized)
            }
            // Closes the sensorPoints array and the top-level object left open at the start.
            bufferedWriter.write("]}")
            bufferedWriter.flush()
            // Closed before success is logged, so the gzip trailer is on disk when
            // ArchiveCreatedWorkResult is returned.
            bufferedWriter.close()
            logger.trackEvent(LogEvent.RideJsonCreated, json)
            return UploadResult.ArchiveCreatedWorkResult(gzipPath)
        } catch (e: Exception) {
            json.put("error_text", e.localizedMessage)
            logger.trackEvent(LogEvent.RideJSONCreationError, json)
            runCatching { bufferedWriter.close() }
            // Deleting the partial file stops a later call from reusing a truncated archive
            // through the exists check above. The caller then gets UploadStarted.
            gzipped.delete()
        }
        return UploadResult.UploadStarted
    }



    /**
     * Encodes the specified file as a GZIP file
     */
    private fun makeGzipFile(sourcePath: String, destinationPath: String): Task<Boolean> {
        // setResult(true) is reached only after the whole source has been copied and both streams
        // closed. Any exception gives false instead.
        return TaskUtils.createTask<Boolean> { c ->
            try {
                // The use blocks close both streams even when the copy throws, so the file can be
                // deleted in the catch.
                FileInputStream(sourcePath).use { fis ->
                    GZIPOutputStream(FileOutputStream(destinationPath)).use { gzipOs ->
                        fis.copyTo(gzipOs)
                        gzipOs.flush()
                        gzipOs.close()
                    }
                }
                c.setResult(true)
            } catch (e: Exception) {
                "makeGZIPFile exception= ${e.localizedMessage}"
                e.printStackTrace()
                // Removes a partly written archive, so archiveRawSensorRealm does not later treat
                // it as already created.
                File(destinationPath).delete()
                c.setResult(false)
            }
        }
    }

}
