package app.contact

/**
 * Callback for ride upload events.
 */
interface RideUploadCallback {
    /**
     * Events are keyed by rideGuid, so one callback can follow several rides at once.
     */
    fun onStart(rideGuid: String)

    /** Reports the current upload state of a ride */
    fun onStateChanged(rideGuid: String, uploadMode: UploadState)

    fun onComplete(rideGuid: String)
}
