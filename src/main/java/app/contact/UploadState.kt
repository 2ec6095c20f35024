package app.contact

/**
 * Represents the current state of a ride upload operation.
 */
enum class UploadState {
    /**
     * These values are reported per ride through RideUploadCallback.onStateChanged.
     */
    Idle,
    Packaging,
    Archiving,
    Storing,
    Registering
}
