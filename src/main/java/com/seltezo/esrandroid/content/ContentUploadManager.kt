/*
 * Queues uploads of locally stored content through WorkManager and runs each one in a coroutine
 * worker. uploadPendingContent passes every stored id to enqueueUpload, which builds a one-time
 * request named by that id, with a network constraint taken from the user's setting. The worker
 * reads the id back, flags the stored entry in flight and suspends until the publish callback
 * resumes it. Success deletes the entry; error or failure clears the flag and returns a retry.
 */
package com.seltezo.esrandroid.content

import kotlinx.coroutines.Dispatchers
import app.analytics.AnalyticsEventName
import app.analytics.AnalyticsLogger
import android.app.Application
import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.seltezo.esrandroid.model.UploadContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import motorcycle.MotorcycleAnalytics
import org.json.JSONObject
import app.device.UserPreferences
import callback.PublishCallback
import app.context.AppRegistry
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ContentUploadManager @Inject constructor(
    private val application: Application,
    private val userSettings: UserPreferences
) {

    companion object

    fun uploadPendingContent() {
        // Work runs on a fresh Default-dispatcher scope that nothing holds, so the caller returns
        // at once and nothing can cancel the loop.
        CoroutineScope(Dispatchers.Default).launch {
            if(UploadContent.hasEntries()) {
                val allUploads = UploadContent.getAll()
                // Null entries are skipped, and each remaining id goes through enqueueUpload, so
                // an id that is already queued has its pending request replaced.
                allUploads.forEach { if (it != null) enqueueUpload(it.id.toString()) }
            }
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun enqueueUpload(contentId: String) {
        val isAllNetworkEnabled = AppRegistry.userSettings.isAllNetworkEnabled()

        // The id travels as an Int, so contentId must be numeric text; toInt throws
        // NumberFormatException otherwise, before anything is queued.
        val data: Data = Data.Builder()
            .putInt("content_id", contentId.toInt())
            .build()

        val wifiConstraint: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.UNMETERED)
            .build()

        val networkConstraint: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // With the all-network setting on, any connection will do; otherwise the upload waits for
        // an unmetered network such as Wi-Fi.
        val constraint: Constraints = if(isAllNetworkEnabled) {
            networkConstraint
        } else {
            wifiConstraint
        }

        val uploadWorker: OneTimeWorkRequest = OneTimeWorkRequest.Builder(UploadContentWorker::class.java)
            .setInputData(data)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 5, TimeUnit.MINUTES)
            .setConstraints(constraint)
            .build()

        val wm = WorkManager.getInstance(application)
        // Unique work named by the content id with REPLACE: queuing the same id again cancels the
        // earlier request and keeps only the new one.
        wm.beginUniqueWork(contentId, ExistingWorkPolicy.REPLACE, uploadWorker).enqueue()
    }

    class UploadContentWorker @Inject constructor(
        private val context: Context,
        workerParameters: WorkerParameters
    ) : CoroutineWorker(context, workerParameters) {

        init {
            AppRegistry.component.inject(this)
        }

        val analytics = AnalyticsLogger()
        /**
         * The shown code never adds fields here, so every analytics event below is logged with
         * this empty object.
         */
        val payload = JSONObject()

        override suspend fun doWork(): Result {
            val contentToUploadId: Int = inputData.getInt("content_id", -1)
            // -1 is the default when the key is absent, and a missing id fails outright rather
            // than retrying; id 0 passes this check.
            if(contentToUploadId <= -1) {
                return Result.failure()
            }

            val viewModel = UploadContent.getById(contentToUploadId)
            viewModel.markInFlight(true)
            // Bridges the callback API into the suspend function: the coroutine waits until the
            // listener or the null-content branch calls resume, and a null result turns into a
            // retry.
            val result: PublishCallback? = suspendCoroutine { cont ->
                val content = viewModel.content
                if (content == null) {
                    viewModel.markInFlight(false)
                    cont.resume(null)
                } else {
                    // The listener holds the continuation and has to resume it exactly once; until
                    // publish reports back, the worker stays suspended.
                    content.publish(UploadResultListener(viewModel, this@UploadContentWorker, cont))
                }
            }

            return if(result != null) {
                Result.success()
            } else {
                Result.retry()
            }
        }

        private class UploadResultListener(
            private var upload: UploadContent?,
            private val worker: UploadContentWorker,
            private val continuation: Continuation<PublishCallback?>
        ) : PublishCallback {
            override fun onError(reason: String) {
                // Only content of type Bike reports analytics; other types go straight on to
                // clearing the flag.
                if(upload!!.cType == "Bike") {
                    worker.analytics.logEvent(AnalyticsEventName.CREATE_MOTORCYCLE_FAILED, worker.payload)
                }
                upload!!.markInFlight(false)
                continuation.resume(null)
            }

            override fun onFailure(image: File, exception: java.lang.Exception) {
                if(upload!!.cType == "Bike") {
                    worker.analytics.logEvent(AnalyticsEventName.CREATE_MOTORCYCLE_FAILED, worker.payload)
                }
                upload!!.markInFlight(false)
                continuation.resume(null)
            }

            override fun onSuccess() {
                if(upload!!.cType == "Bike") {
                    MotorcycleAnalytics.instance.recordSuccess()
                    worker.analytics.logEvent(AnalyticsEventName.CREATE_MOTORCYCLE_SUCCESSFUL, worker.payload)
                }
                // The stored entry is removed once published, and the listener itself is the
                // non-null result that makes doWork return success.
                upload!!.delete()
                upload = null
                continuation.resume(this)
            }


        }
    }
}
