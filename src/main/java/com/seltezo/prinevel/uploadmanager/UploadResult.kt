/*
 * Defines the set of outcomes an upload step can report: plain markers for started, cancelled,
 * empty and complete, and data classes carrying an S3 path or archive name.
 */
package com.seltezo.prinevel.uploadmanager

sealed class UploadResult {
    object UploadStarted : UploadResult()
    data class DtoUploadedWorkResult(val s3Path: String) : UploadResult()
    data class ArchiveCreatedWorkResult(val archive: String) : UploadResult()
    data class RawSensorArchiveCreated(val archive: String) : UploadResult()
    object UploadCancelled : UploadResult()
    object EmptyUploadResult : UploadResult()
    object UploadComplete : UploadResult()
}
