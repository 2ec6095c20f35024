/*
 * Runs a finished ride through a chain of WorkManager jobs that archive raw sensor data, upload
 * that archive, write the ride as gzipped JSON, upload that file and then register the ride with
 * an API. enqueueUpload builds the chain under a unique work name equal to the ride id. Each
 * worker reads the ride guid from its input Data and returns output Data, which WorkManager hands
 * to the next worker as input. When a step returns success with no guid in its output, later steps
 * find no guid and also return success at once. Asynchronous uploads are turned into synchronous
 * doWork results by waiting on a CountDownLatch.
 */
package com.seltezo.prinevel.uploadmanager

import android.app.Application
import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.contact.PrineVelManager
import app.contact.UploadState
import app.teldalia.vm.SensorDataViewModel
import app.ride.DeviceInfo
import app.ride.S3Uploader
import app.prinevel.network.RideIncidentRepository
import upload.RideDataProvider
import upload.RideUploader
import app.elnovia.LogEvent
import app.elnovia.RideTracker
import com.seltezo.prinevel.api.dto.SensorPointUploadDTO
import com.seltezo.prinevel.api.dto.TripPointUploadDTO
import com.seltezo.prinevel.api.dto.TripUploadDTO
import com.seltezo.prinevel.dataprovider.RealmStorage
import com.seltezo.prinevel.dataprovider.RideUploadSession
import kotlinx.serialization.json.Json
import org.json.JSONObject
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream
import javax.inject.Inject

/**
 * Implements RideUploader by scheduling the worker chain; the nested worker classes are the steps
 * of that chain.
 */
class UploadManager @Inject constructor(
    private val application: Application,
    private val logger: RideTracker
) : RideUploader {

    companion object {

        /**
         * input / output data keys shared by the upload workers
         */
        const val KEY_RIDE_GUID            = "ride_guid"
        /**
         * Absolute path of the gzipped ride JSON written by PackageRideFileWorker and read by
         * UploadRideFileWorker.
         */
        const val KEY_RIDE_ARCHIVE         = "ride_archive_path"
        /**
         * Archive path relative to RealmStorage.realmDirectory, set only when a raw sensor archive
         * was created.
         */
        const val KEY_RAW_ARCHIVE_PATH     = "raw_archive_path"
        /**
         * Remote path of the uploaded raw archive; it is carried through every later step to
         * RegisterRideWorker.
         */
        const val KEY_RAW_ARCHIVE_S3_PATH  = "raw_archive_s3_path"
        /**
         * S3 key the packaged ride file was stored under, added by UploadRideFileWorker on
         * success.
         */
        const val KEY_RIDE_S3_KEY          = "ride_s3_key"

    }

    /**
     * Can be called again for the same ride, because REPLACE below cancels any chain still pending
     * for that id.
     */
    override fun enqueueUpload(rideId: String) {
        "Upload starting for $rideId"
        // Logs the free storage space when the request is queued, before any worker runs.
        logger.trackEvent(LogEvent.RideUploadQueueCalled, JSONObject().apply {
            put(logger.getFreeSpaceKey(), DeviceInfo.availableStorageBytes)
        })
        // Only the first request gets this input; every later request relies on the output of the
        // step before it.
        val data = Data.Builder()
            .putString(KEY_RIDE_GUID, rideId)
            .build()

        val unmeteredConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.UNMETERED)
            .build()

        // Used by the three network steps; any connected network is accepted.
        val uploadConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Used by the two steps that write files locally.
        val notLowStorage = Constraints.Builder()
            .setRequiresStorageNotLow(true)
            .build()

        // With LINEAR backoff the retry delay grows by the initial value each attempt, so retries
        // wait about 5, 10, then 15 minutes.
        val archiveRawWorkRequest: OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<ArchiveRawSensorRealmWorker>()
                .setInputData(data)
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    5,
                    TimeUnit.MINUTES
                )
                .setConstraints(notLowStorage)
                .build()

        // Has no input of its own and receives the guid and raw archive path from
        // ArchiveRawSensorRealmWorker.
        val s3UploadWorkRequest: OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<RawSensorRealmUploadWorker>()
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    5,
                    TimeUnit.MINUTES
                )
                .setConstraints(uploadConstraints)
                .build()

        // Retries start at 3 minutes, so waits grow as 3, 6, 9 minutes.
        val packageWorkRequest: OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<PackageRideFileWorker>()
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    3,
                    TimeUnit.MINUTES
                )
                .setConstraints(notLowStorage)
                .build()

        // Runs UploadRideFileWorker, the step that uploads the packaged ride file.
        val archiveWork: OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<UploadRideFileWorker>()
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    5,
                    TimeUnit.MINUTES
                )
                .setConstraints(uploadConstraints)
                .build()

        val registerWork: OneTimeWorkRequest = OneTimeWorkRequestBuilder<RegisterRideWorker>()
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                3,
                TimeUnit.MINUTES
            )
            .setConstraints(uploadConstraints)
            .build()

        // archive raw sensors -> upload raw archive -> package ride json -> upload ride file -> register ride
        val workManager = WorkManager.getInstance(application)
        // Each step starts only after the one before it succeeds; if a step fails, WorkManager
        // does not run the steps after it.
        workManager.beginUniqueWork(
            rideId,
            ExistingWorkPolicy.REPLACE,
            archiveRawWorkRequest
        )
            .then(s3UploadWorkRequest)
            .then(packageWorkRequest)
            .then(archiveWork)
            .then(registerWork)
            .enqueue()
    }

    /**
     * Gets its provider through the constructor, unlike the workers below that inject fields in
     * init.
     */
    class S3UploadWorker @Inject constructor(
        private val context: Context,
        workerParams: WorkerParameters,
        private val provider: RideDataProvider
    ) : CoroutineWorker(context, workerParams) {

        override suspend fun doWork(): Result {
            // Returning success rather than failure lets the chain end quietly when the guid or
            // the archive path is missing.
            val rideGuid = inputData.getString(KEY_RIDE_GUID) ?: return Result.success()
            val rideArchive = inputData.getString(KEY_RIDE_ARCHIVE) ?: return Result.success()
            val result = provider.uploadRideArchive(rideGuid, rideArchive)

            // Copies every input key so the values pass unchanged to the next step.
            val extra = Data.Builder().putAll(inputData)
            // UploadStarted means an upload is already in progress, so the worker asks to run
            // again later instead of starting a second one.
            return when (result) {
                is UploadResult.UploadStarted -> Result.retry()
                is UploadResult.UploadCancelled -> Result.failure()
                is UploadResult.DtoUploadedWorkResult -> Result.success(extra.build())
                else -> Result.failure()
            }
        }
    }

    /**
     * Creates the raw sensor archive for the ride when the upload session has an oversample rate.
     */
    class ArchiveRawSensorRealmWorker @Inject constructor(
        private val context: Context,
        workerParams: WorkerParameters
    ) : Worker(context, workerParams) {

        @Inject
        lateinit var provider: RideDataProvider

        @Inject
        lateinit var logger: RideTracker

        @Inject
        lateinit var sensorDataViewModel: SensorDataViewModel

        /**
         * Fills the lateinit fields when the worker is constructed; doWork would throw if it ran
         * before this injection.
         */
        init {
            PrineVelManager.component.injectArchiveRawSensorRealmWorker(this)
        }

        override fun doWork(): Result {
            val rideGuid = inputData.getString(KEY_RIDE_GUID)
            // The event records a null guid, so it only marks that the input had no ride.
            if (rideGuid == null) {
                logger.trackEvent(LogEvent.RideUploadNoRide, JSONObject().apply {
                    put("guid", rideGuid)
                })
                return Result.success()
            }

            val keepData = Data.Builder().putAll(inputData)
            // No S3 path is known at this step, so null is passed.
            val session = RideUploadSession(rideGuid, null)
            val sampleRate = session.getOverSampleRate()
            // With no oversample rate there is nothing to archive; the input is passed on without
            // KEY_RAW_ARCHIVE_PATH, so the next step skips its upload.
            if (sampleRate == null) {
                return Result.success(keepData.build())
            }
            val result = provider.archiveRawSensorRealm(rideGuid, sampleRate)

            return when (result) {
                is UploadResult.UploadStarted -> Result.retry()
                is UploadResult.RawSensorArchiveCreated -> {
                    // The archive path is added so RawSensorRealmUploadWorker can find and upload
                    // the file.
                    keepData.putString(KEY_RAW_ARCHIVE_PATH, result.archive)
                    return Result.success(keepData.build())
                }
                // UploadComplete passes the input on without an archive path, so the raw upload
                // step is skipped.
                UploadResult.UploadComplete -> Result.success(keepData.build())
                else -> Result.failure()
            }
        }
    }

    /**
     * Uploads the raw sensor archive and deletes the local file once the provider reports the
     * upload finished.
     */
    class RawSensorRealmUploadWorker @Inject constructor(
        private val context: Context,
        workerParams: WorkerParameters
    ) : CoroutineWorker(context, workerParams) {

        @Inject
        lateinit var provider: RideDataProvider

        @Inject
        lateinit var realmStorage: RealmStorage

        init {
            PrineVelManager.component.injectRawSensorRealmUploadWorker(this)
        }

        override suspend fun doWork(): Result {
            val rideGuid = inputData.getString(KEY_RIDE_GUID)
            if (rideGuid == null) {
                return Result.success()
            }
            // Output starts from the guid alone instead of copying all input, so the local archive
            // path does not go past this step.
            val keepData = Data.Builder()
                .putString(KEY_RIDE_GUID, rideGuid)
            val rawArchive = inputData.getString(KEY_RAW_ARCHIVE_PATH)
            // With no archive path, this step passes only the guid forward.
            if (rawArchive == null) {
                return Result.success(keepData.build())
            }
            val result = provider.uploadRawSensorArchive(rideGuid, rawArchive)
            return when (result) {
                is UploadResult.UploadStarted -> {
                    Result.retry()
                }
                is UploadResult.DtoUploadedWorkResult -> {
                    // The remote path is kept so PackageRideFileWorker and the later steps can
                    // pass it through to RegisterRideWorker.
                    keepData.putString(KEY_RAW_ARCHIVE_S3_PATH, result.s3Path)
                    // clean up the file
                    val archivePath = realmStorage.realmDirectory
                        .absolutePath + "/" + rawArchive
                    // The archive path is relative, so it is joined to the realm directory to get
                    // the file on disk; for example "x.zip" becomes "<realmDirectory>/x.zip".
                    val archiveFile = File(archivePath)
                    if (archiveFile.exists()) {
                        // Deletion happens only after the upload succeeded, so a retry never finds
                        // the archive already gone.
                        archiveFile.delete()
                    }
                    Result.success(keepData.build())
                }
                // UploadComplete skips the cleanup and moves on with only the guid.
                UploadResult.UploadComplete -> Result.success(keepData.build())
                else -> Result.failure()
            }
        }

    }

    /**
     * Asks the provider for a ride JSON archive and passes its path on as KEY_RIDE_ARCHIVE.
     */
    class ArchiveRideFileWorker @Inject constructor(
        private val context: Context,
        workerParams: WorkerParameters
    ) : CoroutineWorker(context, workerParams) {

        @Inject
        lateinit var provider: RideDataProvider

        @Inject
        lateinit var logger: RideTracker

        init {
            PrineVelManager.component.injectArchiveRideFileWorker(this)
        }

        override suspend fun doWork(): Result {
            val rideGuid = inputData.getString(KEY_RIDE_GUID)
            if (rideGuid == null) {
                return Result.success()
            }
            // The result decides the outcome; only ArchiveCreatedWorkResult adds an archive path
            // to the output.
            val result = provider.createRideJson(rideGuid)
            val keepData = Data.Builder()
                .putString(KEY_RIDE_GUID, rideGuid)

            return when (result) {
                is UploadResult.UploadStarted -> {
                    Result.retry()
                }
                is UploadResult.UploadCancelled -> {
                    logger.trackEvent(LogEvent.RideArchiveError, null)
                    Result.failure()
                }
                is UploadResult.EmptyUploadResult -> {
                    Result.success(keepData.build())
                }
                is UploadResult.ArchiveCreatedWorkResult -> {
                    logger.trackEvent(LogEvent.ArchiveCreated, null)
                    keepData.putString(KEY_RIDE_ARCHIVE, result.archive)
                    Result.success(keepData.build())
                }
                else -> Result.failure()
            }
        }

    }

    /**
     * Writes the ride as one gzipped JSON object made of the trip DTO plus ridePoints and
     * sensorPoints arrays, streaming the points instead of building the whole document in memory.
     */
    class PackageRideFileWorker @Inject constructor(
        private val context: Context,
        workerParams: WorkerParameters
    ) : Worker(context, workerParams) {

        @Inject
        lateinit var logger: RideTracker

        init {
            PrineVelManager.component.injectPackageRideFileWorker(this)
        }

        override fun doWork(): Result {
            val rideGuid = inputData.getString(KEY_RIDE_GUID)
                ?: return Result.success()

            // get session
            val session = RideUploadSession(rideGuid, null)
            // With no trip DTO the step succeeds with no output, so the upload and register steps
            // find no guid and return at once.
            val payload: TripUploadDTO = session.getTripUploadDTO() ?: return Result.success()

            // inform observers we are packaging
            PrineVelManager.uploadObservers.notifyObservers(
                { onStateChanged(payload.getRideIdentifier(), UploadState.Packaging) },
                "uploadStart"
            )

            // The same properties object is used for the start, created and error events; the
            // archive path is added to it only when a new file is written.
            val properties = JSONObject().apply {
                put(KEY_RIDE_GUID, payload.getRideIdentifier())
                put(logger.getFreeSpaceKey(), DeviceInfo.availableStorageBytes)
            }
            logger.trackEvent(LogEvent.RideUploadQueueStarted, properties)

            // write to json
            val filename = session.getUploadFileName()!!
            val context = PrineVelManager.application.applicationContext
            // getDir creates or opens the private app directory; RegisterRideWorker computes the
            // same folder to find these files later.
            val outputFolder = context.getDir(context.filesDir.name, Context.MODE_PRIVATE).absolutePath
            // For an upload file name F, the archive is written to "<outputFolder>/F.gz".
            val jsonArchive = "$outputFolder/$filename.gz"

            // The raw archive S3 path is copied forward even when it is null, together with the
            // archive path and the guid.
            val extras = Data.Builder()
                .putString(KEY_RAW_ARCHIVE_S3_PATH, inputData.getString(KEY_RAW_ARCHIVE_S3_PATH))
                .putString(KEY_RIDE_ARCHIVE, jsonArchive)
                .putString(KEY_RIDE_GUID, payload.getRideIdentifier())
                .build()


            // an empty file left from an earlier run is discarded
            val jsonFile = File(jsonArchive)
            // A zero-length file can be left by an interrupted run, so it is removed and written
            // again.
            if (jsonFile.exists() && jsonFile.length() == 0L) {
                jsonFile.delete()
            }
            // if we have been here before, json will exist - forward on to next step
            if (jsonFile.exists()) {
                return Result.success(extras)
            }

            properties.put(KEY_RIDE_ARCHIVE, jsonArchive)
            // Bytes are written through UTF-8 text encoding, then buffered, then gzip, then the
            // file.
            val outputData = FileOutputStream(jsonFile)
            val gzipStream = GZIPOutputStream(outputData)
            val writer = BufferedWriter(
                OutputStreamWriter(gzipStream, "UTF-8")
            )
            return try {
                // ride json without its closing brace, so the point arrays can be appended
                var json = Json.encodeToString(TripUploadDTO.serializer(), payload).removeSuffix("}")
                writer.write(json)

                // append json array of trip points
                writer.write(",\"ridePoints\":[")
                // A null list still produces an empty array, so the JSON stays well-formed.
                session.getTripPointUploads()?.let {
                    it.forEachIndexed { index, tPoint ->
                        var encodedPoint = Json.encodeToString(TripPointUploadDTO.serializer(), tPoint)
                        // Every element after the first gets a leading comma, so the array has no
                        // trailing comma.
                        if (index != 0) {
                            encodedPoint = ",$encodedPoint"
                        }
                        writer.write(encodedPoint)
                    }
                }
                // Closes ridePoints; the flush sends buffered text to the gzip stream before the
                // sensor points are written.
                writer.write("]")
                writer.flush()

                // append json array of sensor points
                writer.write(",\"sensorPoints\":[")
                session.getSensorPointUploads()?.let {
                    it.forEachIndexed { index, sPoint ->
                        var encodedPoint = Json.encodeToString(SensorPointUploadDTO.serializer(), sPoint)
                        if (index != 0) {
                            encodedPoint = ",$encodedPoint"
                        }
                        writer.write(encodedPoint)
                    }
                }
                // Closes the sensorPoints array and then the root object that was left open above.
                writer.write("]}")
                writer.flush()
                // Closing finishes the gzip stream; without it the file would be incomplete.
                writer.close()
                logger.trackEvent(LogEvent.RideJsonCreated, properties)
                Result.success(extras)
            } catch (e: Exception) {
                properties.put("error_text", e.localizedMessage)
                logger.trackEvent(LogEvent.RideJSONCreationError, properties)
                runCatching { writer.close() }
                // The partial file must be deleted, because a non-empty file is reused as complete
                // on the next attempt.
                jsonFile.delete()
                Result.retry()
            }
        }
    }

    /**
     * UploadRideFileWorker uploads the packaged ride file to S3 under the ride's S3 key.
     * i - on success, passes the S3 key on to the registration step.
     * x - on failure, retries the upload
     */
    class UploadRideFileWorker @Inject constructor(
        private val context: Context,
        workerParams: WorkerParameters
    ) : Worker(context, workerParams) {

        /**
         * Injected in init below, like the logger.
         */
        @Inject
        lateinit var s3Uploader: S3Uploader

        @Inject
        lateinit var logger: RideTracker

        init {
            PrineVelManager.component.injectUploadRideFileWorker(this)
        }

        override fun doWork(): Result {
            // Observers are told the ride is being stored before any check that could end the
            // step.
            val rideGuid = inputData.getString(KEY_RIDE_GUID) ?: return Result.success()
            PrineVelManager.uploadObservers.notifyObservers(
                { onStateChanged(rideGuid, UploadState.Storing) },
                "uploadStoring"
            )

            // The same object serves as properties for both the failure and the success events.
            val error = JSONObject().apply {
                put(logger.getFreeSpaceKey(), DeviceInfo.availableStorageBytes)
                put(KEY_RIDE_GUID, rideGuid)
            }
            // A missing archive path or missing file fails the work, so the register step does not
            // run.
            val uploadJson =
                inputData.getString(KEY_RIDE_ARCHIVE) ?: return Result.failure()
            // make sure there is a file to upload
            val file = File(uploadJson)
            if (!file.exists()) {
                return Result.failure()
            }
            var uploadSuccess = false
            val session = RideUploadSession(rideGuid, null)
            // Retries rather than fails when the session has no S3 key.
            val s3Key = session.getRideS3Key()

            if (s3Key == null) {
                logger.trackEvent(LogEvent.RideNotInRealmError, error)
                return Result.retry()
            }

            var extraData: Data? = null
            var result: Result? = null
            // Blocks this worker thread until the upload callback reports a result.
            val uploadFinished = CountDownLatch(1)
            val ridePath = "$s3Key"
            // The callback sets result before counting down, so result is set once await returns.
            s3Uploader.upload(ridePath, file) { success ->
                uploadSuccess = success
                if (uploadSuccess) {
                    // The output keeps the raw archive path and adds the ride S3 key for
                    // RegisterRideWorker.
                    extraData = Data.Builder()
                        .putString(KEY_RAW_ARCHIVE_S3_PATH, inputData.getString(KEY_RAW_ARCHIVE_S3_PATH))
                        .putString(KEY_RIDE_GUID, rideGuid)
                        .putString(KEY_RIDE_S3_KEY, s3Key)
                        .build()
                    result = Result.success(extraData!!)
                } else {
                    logger.trackEvent(LogEvent.S3UploadFailure, error)
                    result = Result.retry()
                }
                // Runs on both branches; if it were skipped, await below would block with no
                // timeout.
                uploadFinished.countDown()
            }
            try {
                uploadFinished.await()
            } catch (e: InterruptedException) {
                error.put("error_text", e.localizedMessage)
                logger.trackEvent(LogEvent.S3UploadFailure, error)
                return Result.retry()
            }

            // The success event is logged here, after the wait, instead of in the callback.
            if (uploadSuccess) {
                logger.trackEvent(LogEvent.ArchiveUploaded, error)
            }
            return result!!
        }
    }

    /**
     * Registers the ride with the API.
     * On success the local ride files are removed and the upload session is finished,
     * otherwise the upload is marked for another attempt.
     */
    class RegisterRideWorker @Inject constructor(
        private val context: Context,
        workerParams: WorkerParameters
    ) : Worker(context, workerParams) {

        /**
         * Injected in init below, together with the logger.
         */
        @Inject
        lateinit var rideIncidentRepository: RideIncidentRepository

        @Inject
        lateinit var logger: RideTracker

        init {
            PrineVelManager.component.injectRegisterRideWorker(this)
        }

        override fun doWork(): Result {
            // The "uploadPackaging" tag goes with the Registering state sent here.
            val rideGuid = inputData.getString(KEY_RIDE_GUID) ?: return Result.success()
            // inform observers we are registering
            PrineVelManager.uploadObservers.notifyObservers(
                { onStateChanged(rideGuid, UploadState.Registering) },
                "uploadPackaging"
            )

            // Logged with every failure or success event from the registration callback.
            val error = JSONObject()
            error.put(KEY_RIDE_GUID, rideGuid)
            error.put(logger.getFreeSpaceKey(), DeviceInfo.availableStorageBytes)

            // Holds the raw archive S3 path passed through the chain; it is null when raw
            // archiving was skipped.
            val s3Key = inputData.getString(KEY_RAW_ARCHIVE_S3_PATH)
            val session = RideUploadSession(rideGuid, s3Key)

            val appContext = PrineVelManager.application.applicationContext
            val saveFolder = appContext.getDir(appContext.filesDir.name, Context.MODE_PRIVATE).absolutePath
            // These are the files in the folder used by PackageRideFileWorker; they are deleted
            // only after registration succeeds.
            val rideSaved = File("$saveFolder/${session.getUploadFileName()}")
            val jsonArchive = File("$saveFolder/${session.getArchiveName()}")
            var result: Result? = null
            var apiRegistrationSuccess = false
            // Bridges the asynchronous repository task to this synchronous doWork.
            val latch = CountDownLatch(1)

            // Register ride
            val uploadRideDto = session.getRideUploadDTO()!!
            // A task exception and a false result both lead to a retry; only a true result sets
            // success and deletes the local files.
            rideIncidentRepository.uploadRide(uploadRideDto)
                .addOnCompleteListener { task ->
                    if (task.exception != null) {
                        error.put("exception", task.exception?.localizedMessage ?: "result was false")
                        error.put("exception_name", task.exception!!.javaClass.canonicalName)
                        logger.trackEvent(LogEvent.RideUploadFailure, error)
                        apiRegistrationSuccess = false
                        result = Result.retry()
                        // since there was an error, we're done here
                        latch.countDown()
                    } else {
                        // The task result must be non-null when there is no exception.
                        apiRegistrationSuccess = task.result!!
                        if (apiRegistrationSuccess) {
                            result = Result.success()
                            logger.trackEvent(LogEvent.RideUploaded, error)
                            // clean uploaded data!
                            if (jsonArchive.exists()) {
                                jsonArchive.delete()
                            }
                            if (rideSaved.exists()) {
                                rideSaved.delete()
                            }
                        } else {

                            error.put("exception", "result was false - check API")
                            logger.trackEvent(LogEvent.RideUploadFailure, error)
                            result = Result.retry()
                        }
                        // we're done now
                        latch.countDown()
                    }
                }
            // If the wait is interrupted, result stays null and apiRegistrationSuccess stays
            // false, so the step ends in the retry branch.
            try {
                latch.await()
            } catch (e: InterruptedException) {
                error.put("error_text", e.localizedMessage)
                logger.trackEvent(LogEvent.RideUploadFailure, error)
            }
            // Sent after every attempt, whatever its outcome, with an empty ride id.
            PrineVelManager.uploadObservers.notifyObservers(
                { onStateChanged("", UploadState.Idle) },
                "uploadStart"
            )

            // Success finishes the session; otherwise the session counts another failed attempt
            // and observers get onStart for the ride.
            if (apiRegistrationSuccess) {
                session.finishUpload()
                PrineVelManager.uploadObservers.notifyObservers(
                    { onComplete(rideGuid) },
                    "uploadSuccess"
                )
            } else {
                session.markUploadIncremented()
                PrineVelManager.uploadObservers.notifyObservers(
                    { onStart(rideGuid) },
                    "uploadFailure"
                )
            }
            // Null only after an interrupted wait, which is treated as a retry.
            return result ?: Result.retry()
        }
    }
}
