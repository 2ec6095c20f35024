/*
 * Declares the ride store and incident service endpoints for Retrofit, which builds the
 * implementation from these annotations. Ride store methods return a Call that the caller must
 * execute or enqueue. The other methods return the parsed ApiResponse. Paths are relative, so the
 * Retrofit instance's base URL supplies the host and any prefix.
 */
package app.prinevel.network

import okhttp3.ResponseBody
import com.seltezo.prinevel.api.body.CreateIncidentPostBody
import com.seltezo.prinevel.api.body.EscalatedIncidentPostBody
import com.seltezo.prinevel.api.body.RideUploadDTO
import com.seltezo.prinevel.api.dto.EscalatedIncidentDTO
import com.seltezo.prinevel.api.dto.FNOCConfigurationDTO
import com.seltezo.prinevel.api.dto.FNOCPreferenceDTO
import com.seltezo.prinevel.api.dto.IncidentDTO
import com.seltezo.prinevel.api.response.ApiResponse
import com.seltezo.prinevel.api.response.RideUploadResponse
import com.seltezo.prinevel.rennenia.data.response.EmptyResponse
import com.seltezo.prinevel.rennenia.data.response.SyncRidesResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The ridestore methods are plain functions. The teldalia methods from createIncident down are
 * suspend functions and must be called from a coroutine.
 */
interface RideTeldaliaApi {
    /**
     * The DTO is serialized into the request body by the converter configured on Retrofit.
     */
    @POST("v5/ridestore")
    fun uploadRide(@Body requestBody: RideUploadDTO): Call<RideUploadResponse>

    /**
     * rideGuid fills the path segment, while type and version go to the query string as "type" and
     * "v".
     */
    @GET("v5/ridestore/sync/{rideGuid}")
    fun syncRide(
        @Path("rideGuid") rideGuid: String,
        @Query("type") type: String,
        @Query("v") version: Long,
    ): Call<ResponseBody>


    /**
     * ids fills a single path segment and is URL-encoded by Retrofit, since encoded is not set.
     */
    @retrofit2.http.DELETE("v5/ridestore/{ids}")
    fun deleteRides(
        @Path("ids") ids: String
    ): Call<EmptyResponse>

    @GET("v5/ridestore/sync")
    fun syncRides(): Call<SyncRidesResponse>

    @POST("v5/teldalia/incident")
    suspend fun createIncident(@Body body: CreateIncidentPostBody): ApiResponse<IncidentDTO>

    @PUT("v5/teldalia/incident/{incidentId}")
    suspend fun escalateIncident(
        @Path("incidentId") incidentId: Long,
        @Body body: EscalatedIncidentPostBody
    ): ApiResponse<EscalatedIncidentDTO>

    /**
     * The incident id and the cancel type are both sent as path segments, with no request body.
     */
    @retrofit2.http.DELETE("v5/teldalia/incident/{incidentId}/{cancelType}")
    suspend fun cancelIncident(
        @Path("incidentId") incidentId: Long,
        @Path("cancelType") cancelType: String
    ): ApiResponse<IncidentDTO>

    @GET("v5/teldalia/fnoc")
    suspend fun getFnocConfiguration(): ApiResponse<FNOCConfigurationDTO>

    @PUT("v5/teldalia/fnoc/preference")
    suspend fun updateFnocPreference(@Body body: FNOCPreferenceDTO): ApiResponse<EmptyResponse>

}
