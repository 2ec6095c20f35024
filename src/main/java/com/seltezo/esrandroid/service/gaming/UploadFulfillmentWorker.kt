/*
 * Uploads one challenge fulfillment in the background under WorkManager. It reads the challenge id
 * and the fulfillment JSON from its input data, decodes the fulfillment, sends it through
 * GamingRepository, and blocks for up to 60 seconds on the resulting Task. The outcome goes back
 * to WorkManager as success, failure or retry. Success and failure outputs carry the challenge id
 * and an integer "response" code, and success adds the "syncHash". Most outcomes are also logged
 * as an analytics event whose status is success, failure or retry.
 */
package com.seltezo.esrandroid.service.gaming

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.analytics.ChallengeEvent
import app.api2.GamingRepository
import app.context.AppRegistry
import app.storage.gamingJson
import com.seltezo.esrandroid.data.GameChallengeLockedOutException
import com.seltezo.esrandroid.data.GameChallengeNotFound
import com.seltezo.esrandroid.data.GameChallengeOneTimeOnlyException
import com.seltezo.esrandroid.data.GameChallengeVerifiedException
import com.seltezo.esrandroid.data.GameNotFoundException
import com.seltezo.esrandroid.data.GamingFulfillmentPayloadInvalid
import com.seltezo.esrandroid.data.GamingGameNotActiveException
import com.seltezo.esrandroid.data.GamingGameNotJoinedException
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.json.JSONObject

class UploadFulfillmentWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters)
{
    override fun doWork(): ListenableWorker.Result
    {
        val registry = AppRegistry

        val service = registry.gamingService

        // With no games this ends as a failure, which WorkManager does not reschedule, unlike
        // retry. The local history holds only uploaded fulfillments, so a rider's first one is
        // sent with an empty history.
        if (service.games.isEmpty()) {
            return ListenableWorker.Result.failure()
        }

        val challengeId = inputData.getString("challengeId")
        val fulfillmentJson  = inputData.getString("fulfillment")

        // @todo: Ensure that we return a 'status', otherwise we keep looping
        if (fulfillmentJson.isNullOrEmpty()) {
            return ListenableWorker.Result.failure()
        }

        // The builder starts with the challenge id, so every output carrying a response code also
        // names its challenge; retry results carry no output data.
        val builder = Data.Builder()
            .putString("challengeId", challengeId)

        // Decoding runs before the try block, so an exception from a malformed payload is not
        // turned into a retry by the handlers below.
        val fulfillment:ChallengeFulfillment = gamingJson
            .decodeFromString(ChallengeFulfillment.serializer(), fulfillmentJson!!)!!

        // Every analytics log below goes through this event, so each one is tied to the same
        // challenge and game.
        val analyticsEvent: Analytics = ChallengeEvent(challengeId as String, fulfillment.gameId!!)

        val uploadTask = GamingRepository().uploadFulfillment(fulfillment)

        try {
            // Tasks.await throws ExecutionException when the upload Task fails, TimeoutException
            // after 60 seconds, and InterruptedException if this thread is interrupted. Each of
            // these is handled separately below.
            val response = Tasks.await(uploadTask, 60000, TimeUnit.MILLISECONDS)

            // A Task that completes with null is reported as failure with code -2 and is not
            // retried or logged.
            if (response == null) {
                builder.putInt("response", -2)

                return ListenableWorker.Result.failure(
                    builder.build()
                )
            }

            builder.putInt("response", 0)
                .putString("syncHash", response.syncHash)

            val eventProperties = JSONObject()
            eventProperties.put("status", "success")

            analyticsEvent.log(AnalyticsEventName.UPLOAD_FULFILLMENT_TASK, eventProperties)

            return ListenableWorker.Result.success(
                builder.build()
            )
        }
        catch (ex: ExecutionException) {
            val eventProperties = JSONObject()

            // The cause is the exception the upload Task failed with; the types listed below end
            // the work for good.
            val cause = ex.cause

            if (cause is GamingGameNotJoinedException
                || cause is GamingGameNotActiveException
                || cause is GameChallengeVerifiedException
                || cause is GameChallengeLockedOutException
                || cause is GameChallengeNotFound
                || cause is GameNotFoundException
                || cause is GamingFulfillmentPayloadInvalid
                || cause is GameChallengeOneTimeOnlyException
            ) {
                // There is no need to try again, as it would fall on the same reason
                eventProperties.put("status", "failure")
                // "caught" marks a known rejection, while the retry paths record the exception's
                // text instead.
                eventProperties.put("exception", "caught")

                analyticsEvent.log(AnalyticsEventName.UPLOAD_FULFILLMENT_TASK, eventProperties)

                // We do not retry but fail out
                // @todo: remove the fulfillment from local storage?
                builder.putInt("response", -1)

                // Code -1 tells a definite rejection apart from the -2 null response and the 0 of
                // a success.
                return ListenableWorker.Result.failure(
                    builder.build()
                )
            }

            // We assume other exceptions are temporary, and retry
            eventProperties.put("status", "retry")
            eventProperties.put("exception", "uncaught: ${ex.cause}")

            analyticsEvent.log(AnalyticsEventName.UPLOAD_FULFILLMENT_TASK, eventProperties)

            // Any other cause is treated as temporary, and WorkManager reschedules the work
            // according to the request's backoff policy.
            return ListenableWorker.Result.retry()
        }
        catch (ex: InterruptedException) {
            val eventProperties = JSONObject()
            eventProperties.put("exception", "interrupted")
            eventProperties.put("status", "retry")

            analyticsEvent.log(AnalyticsEventName.UPLOAD_FULFILLMENT_TASK, eventProperties)

            return ListenableWorker.Result.retry()
        }
        catch (ex: TimeoutException) {
            val eventProperties = JSONObject()
            eventProperties.put("exception", "timeout")
            eventProperties.put("status", "retry")

            analyticsEvent.log(AnalyticsEventName.UPLOAD_FULFILLMENT_TASK, eventProperties)

            return ListenableWorker.Result.retry()
        }
        catch (ex: Exception){
            val eventProperties = JSONObject()
            eventProperties.put("exception", "Unknonw: `${ex.localizedMessage}`")
            eventProperties.put("status", "retry")

            analyticsEvent.log(AnalyticsEventName.UPLOAD_FULFILLMENT_TASK, eventProperties)

            return ListenableWorker.Result.retry()
        }
    }

    companion object
}
