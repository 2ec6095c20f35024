package com.seltezo.prinevel.uploadmanager

/** The older ride SDK's name for where a ride stands between the device and the ride cloud. */
typealias UploadStatus = sync.SyncStatus
