package app.prinevel.network

import com.seltezo.prinevel.api.body.RideUploadDTO
import com.seltezo.prinevel.api.dto.EscalatedIncidentDTO
import com.seltezo.prinevel.api.dto.IncidentDTO
import com.google.android.gms.maps.model.LatLng
import app.teldalia.model.AbortReason
import com.google.android.gms.tasks.Task

interface RideIncidentRepository {
    /**
     * This is declared var, so any holder of the repository can change the flag.
     */
    var isSyncing: Boolean

    /**
     * Upload a ride to the server
     *
     * @param rideUploadDTO [RideUploadDTO] describing the ride to upload
     * @return A task resolving the result of the upload
     */
    fun uploadRide(rideUploadDTO: RideUploadDTO): Task<Boolean>

    /**
     * Results come back as ApiResult, so callers branch on Success and each failure case instead
     * of reading a bare payload.
     */
    suspend fun createIncident(
        isTest: Boolean,
        position: LatLng,
        rideId: String,
        isActive: Boolean,
        providerId: String): ApiResult<IncidentDTO>

    suspend fun escalateIncident(
        incidentId: Long,
        position: LatLng,
        riderResponsive: Boolean): ApiResult<EscalatedIncidentDTO>

    suspend fun cancelIncident(incidentId: Long, cancelType: AbortReason): ApiResult<IncidentDTO>
}
