/*
 * Holds the list-level fields of a ride without its points, and syncStatus is the only property
 * that can be reassigned.
 */
package app.contact

import sync.SyncStatus

data class RideDataSummary (
    val guid: String,
    val title: String,
    val startTime: Long,
    val endTime: Long,
    val distance: Double,
    val duration: Double,
    val bikeId: String?,
    val uploadCount: Int,
    var syncStatus: SyncStatus,
    val syncEnabled: Boolean,
    val providerModel: StorageApiVersion
)
