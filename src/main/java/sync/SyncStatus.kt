package sync

/**
 * Where a ride stands between the device and the ride cloud. The status number is what the ride
 * and trip-meta realms store in their uploadStatus field.
 */
enum class SyncStatus(val status: Long) {
    Recording(0),
    Local(1),
    PendingUpload(2),
    Synced(3),
    Remote(4),
    Downloading(5);

    companion object {
        /**
         * An unknown number reads as Local, so the ride stays on the device and can be uploaded.
         */
        fun fromStatus(status: Long): SyncStatus = values().firstOrNull { it.status == status } ?: Local

        fun fromValue(value: Long): SyncStatus = fromStatus(value)
    }
}
