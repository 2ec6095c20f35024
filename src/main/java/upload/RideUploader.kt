package upload

/**
 * Queues the upload of a saved or discarded ride.
 */
interface RideUploader {
    fun enqueueUpload(rideId: String)
}
