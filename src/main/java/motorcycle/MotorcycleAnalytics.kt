package motorcycle

import com.seltezo.esrandroid.motorcycle.data.dto.MotorCycleSyncDTO
import com.seltezo.esrandroid.motorcycle.data.dto.VehicleDTO
import motorcycle.sync.MotorcycleRepository

/**
 * Holds the signed-in rider's motorcycles as the server last synced them. A sync sends the last
 * hash, so the server answers "not required" while nothing changed; creating or deleting a bike
 * syncs again, and signing out flushes everything.
 */
object MotorcycleAnalytics {

    val instance get() = this

    private val repository = MotorcycleRepository()
    private var synced: MotorCycleSyncDTO? = null

    fun initialize() {
        sync()
    }

    /**
     * The vehicles a ride can be saved against, empty until the first sync completes.
     */
    fun getVehicles(): List<VehicleDTO> = synced?.vehicles ?: listOf()

    fun recordSuccess() {
        sync()
    }

    fun onBikeDeleted() {
        sync()
    }

    fun flush() {
        synced = null
    }

    private fun sync() {
        // A failure, including SyncNotRequiredException, leaves what is held unchanged.
        repository.syncMotorcycles(synced?.syncHash ?: "").addOnSuccessListener { synced = it }
    }
}
