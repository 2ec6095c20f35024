/*
 * Callbacks RenneNiaManager uses to report each ride's sync status and percent progress.
 */
package app.rennenia

import sync.SyncStatus

interface RenneNiaObserver {
    fun onSyncStatusChanged(rideGuid: String, syncStatus: SyncStatus)
    fun onUploadProgress(rideGuid: String, progress: Int)
}
