package app.prinevel.network

import okhttp3.ResponseBody as E_2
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
import retrofit2.Call as b_2
import retrofit2.http.Body as a_2
import retrofit2.http.GET as f_2
import retrofit2.http.POST as o_2
import retrofit2.http.PUT as p_2
import retrofit2.http.Path as s_2
import retrofit2.http.Query as t_2

/**
 * The ridestore methods are plain functions. The teldalia methods from createIncident down are
 * suspend functions and must be called from a coroutine.
 */
interface RideTeldaliaApi {
    @o_2("v5/ridestore")
    fun uploadRide(@a_2 requestBody: RideUploadDTO): b_2<RideUploadResponse>

    @f_2("v5/ridestore/sync/{rideGuid}")
    fun syncRide(
        @s_2("rideGuid") rideGuid: String,
        @t_2("type") type: String,
        @t_2("v") version: Long,
    ): b_2<E_2>


    /**
     * Every ride to delete travels in this one String argument, filling the single {ids}
     * placeholder.
     */
    @retrofit2.http.DELETE("v5/ridestore/{ids}")
    fun deleteRides(
        @s_2("ids") ids: String
    ): b_2<EmptyResponse>

    @f_2("v5/ridestore/sync")
    fun syncRides(): b_2<SyncRidesResponse>

    @o_2("v5/teldalia/incident")
    suspend fun createIncident(@a_2 body: CreateIncidentPostBody): ApiResponse<IncidentDTO>

    @p_2("v5/teldalia/incident/{incidentId}")
    suspend fun escalateIncident(
        @s_2("incidentId") incidentId: Long,
        @a_2 body: EscalatedIncidentPostBody
    ): ApiResponse<EscalatedIncidentDTO>

    /**
     * cancelType is a String here, while RideIncidentRepository.cancelIncident takes an
     * AbortReason.
     */
    @retrofit2.http.DELETE("v5/teldalia/incident/{incidentId}/{cancelType}")
    suspend fun cancelIncident(
        @s_2("incidentId") incidentId: Long,
        @s_2("cancelType") cancelType: String
    ): ApiResponse<IncidentDTO>

    @f_2("v5/teldalia/fnoc")
    suspend fun getFnocConfiguration(): ApiResponse<FNOCConfigurationDTO>

    @p_2("v5/teldalia/fnoc/preference")
    suspend fun updateFnocPreference(@a_2 body: FNOCPreferenceDTO): ApiResponse<EmptyResponse>

}
