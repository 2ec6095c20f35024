/*
 * Wraps three motorcycle API calls (make search, model search within a make, and a hash-based
 * sync) as Google Play services Tasks. Each public method starts the call through ApiClient,
 * converts it with toTask, then chains a private helper via continueWithTask. That helper turns
 * the raw response into either its payload or a failed Task. Only the sync path records analytics:
 * it builds one JSONObject per call, which the helper fills before logging.
 */
package motorcycle.sync

import app.analytics.AnalyticsEventName
import app.analytics.AnalyticsLogger
import app.ride.toTask
import app.network.errors.ApiStatusCode

import app.api.ApiClient

import com.seltezo.esrandroid.data.ApiException
import com.seltezo.esrandroid.data.SyncNotRequiredException
import com.seltezo.esrandroid.motorcycle.data.dto.MotorCycleSyncDTO
import com.seltezo.esrandroid.motorcycle.data.dto.MotorcycleAutocompleteDTO
import com.seltezo.esrandroid.motorcycle.data.response.MakeAutocompleteResponse
import com.seltezo.esrandroid.motorcycle.data.response.ModelAutocompleteResponse
import com.seltezo.esrandroid.motorcycle.data.response.SyncMotorCyclesResponse

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.util.ArrayList

import org.json.JSONObject

/**
 * Repository for all motorcycle-related API calls.
 *
 * Uses [ApiClient] to make the calls and converts them into Tasks.
 */
class MotorcycleRepository {

      /**
       * Search for motorcycle makes by search term.
       *
       * @param term The search term (e.g., "intrept")
       * @return Task containing a list of motorcycle autocomplete DTOs
       */
      fun searchMotorcycles(term: String): Task<ArrayList<MotorcycleAutocompleteDTO>> {
            // The continuation runs whether the network Task succeeded or failed, so extractMakes
            // alone decides the outcome, and callers only ever see ApiException, never the
            // original cause.
            return ApiClient.api
                  .getMakeAutocomplete(term)
                  .toTask()
                  .continueWithTask { task -> extractMakes(task) }
      }

      /**
       * Search for motorcycle models within a specific make.
       *
       * @param makeId The motorcycle make ID to filter models by
       * @param term The search term for the model name
       * @return Task containing a list of motorcycle autocomplete DTOs for models
       */
      fun searchModels(makeId: Int, term: String)
            : Task<ArrayList<MotorcycleAutocompleteDTO>> {

                  // Same chain as searchMotorcycles, with makeId passed alongside the term.
                  return ApiClient.api
                        .getModelAutocomplete(makeId, term)
                        .toTask()
                        .continueWithTask { task -> extractModels(task) }
            }

      /**
       * Sync motorcycles with the server.
       *
       * @param syncHash The motorcycleSyncHash
       * @return Task containing the MotorCycleSyncDTO; it fails with
       *         [SyncNotRequiredException] if the sync is not required
       */
      fun syncMotorcycles(syncHash: String): Task<MotorCycleSyncDTO> {
            // Create the json properties object to hold data for analytics
            val jsonProperties = JSONObject()

            // jsonProperties is created fresh for each call and handed to the continuation, so
            // analytics fields from one sync never carry into another.
            return ApiClient.api
                  .syncMotorcycles(syncHash)
                  .toTask()
                  .continueWithTask { task -> extractSyncResult(jsonProperties, task) }
      }

      // region Private Helpers

      private fun extractMakes(task: Task<MakeAutocompleteResponse>)
            : Task<ArrayList<MotorcycleAutocompleteDTO>> {

                  // Under the Tasks API a failed or cancelled Task is not successful, so both
                  // become ApiException here.
                  if (!task.isSuccessful) {
                        return Tasks.forException(ApiException())
                  }

                  if (task.exception != null) {
                        return Tasks.forException(ApiException())
                  }

                  // A successful call whose body or payload is null still fails, so a resolved
                  // Task always carries a non-null list.
                  val response = task.result
                  val payload = response?.payload
                  return if (payload != null) {
                        Tasks.forResult(task.result?.payload)
                  } else {
                        Tasks.forException(ApiException())
                  }
            }

      private fun extractModels(task: Task<ModelAutocompleteResponse>)
            : Task<ArrayList<MotorcycleAutocompleteDTO>> {

                  // Same rules as extractMakes: unsuccessful, errored or payload-less responses
                  // all map to a plain ApiException.
                  if (!task.isSuccessful || task.exception != null) {
                        return Tasks.forException(ApiException())
                  }

                  val response = task.result
                  val payload = response?.payload
                  return if (payload != null) {
                        Tasks.forResult(payload)
                  } else {
                        Tasks.forException(ApiException())
                  }
            }

      private fun extractSyncResult(
            jsonProperties: JSONObject,
            task: Task<SyncMotorCyclesResponse>,
      ): Task<MotorCycleSyncDTO> {

            // The response code is used only when the call succeeded. A failed call or a missing
            // code falls back to UNKNOWN's error value, so transport failures pass through the
            // same status switch as server replies.
            val statusResponse =
                  ApiStatusCode.fromCode(
                        (if (task.isSuccessful) task.result?.code else null)
                              ?: ApiStatusCode.UNKNOWN.error
                        )

            // Not-required and success each get their own analytics event and result, and every
            // other status, including a failed call, is logged as a failed sync.
            when(statusResponse) {

                  ApiStatusCode.SYNC_MOTORCYCLE_NOT_REQUIRED -> {

                        jsonProperties.put(
                              "exception",
                              statusResponse.error
                        )

                        AnalyticsLogger().log(
                              event = AnalyticsEventName.SYNC_MOTORCYCLE_NOT_REQUIRED,
                              eventData = jsonProperties
                        )
                        // A distinct exception type lets callers tell a skipped sync apart from a
                        // failed one.
                        return Tasks.forException(SyncNotRequiredException())
                  }

                  ApiStatusCode.GENERIC_SUCCESS -> {

                        // The return inside let is a non-local return from extractSyncResult, so
                        // the ApiException below is reached only when task.result is null.
                        task.result
                              ?.let { syncResponse ->

                                    val motorcycleCount = syncResponse.payload?.active?.size ?: 0

                                    // The count is the size of payload.active, or 0 when the
                                    // payload or its active list is null; for example, three
                                    // active motorcycles log 3.
                                    jsonProperties.put(
                                          "motorcycle_count",
                                          motorcycleCount
                                    )

                                    AnalyticsLogger().log(
                                          event = AnalyticsEventName.SYNC_MOTORCYCLE_SUCCESSFUL,
                                          eventData = jsonProperties
                                    )

                                    return Tasks.forResult(syncResponse.payload)
                              }

                        return Tasks.forException(ApiException())
                  }

                  else -> {

                        // The status's error value is stored under "exception" so the failed-sync
                        // event says which status ended the sync.
                        jsonProperties.put(
                              "exception",
                              statusResponse.error
                        )

                        AnalyticsLogger().log(
                              event = AnalyticsEventName.SYNC_MOTORCYCLE_FAILED,
                              eventData = jsonProperties
                        )
                        return Tasks.forException(ApiException())
                  }
            }
      }

      //endregion Private Helpers
}
