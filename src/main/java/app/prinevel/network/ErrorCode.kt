/*
 * Maps the numeric status codes the API returns to named entries, and each entry to an ApiError or
 * a success flag. fromCode resolves a raw code through a map built from all entries and falls back
 * to Unknown. The caller then asks that entry for getError or isSuccess.
 */
package app.prinevel.network

import api.response.ApiError

/**
 * Error codes returned by API
 */
enum class ErrorCode(val errorCode: Int) {
    GenericSucess(200),
    RideUploadSuccess(5000),
    RideUploadInvalid(5001),
    DuplicateRideUpload(5002),
    ArchiveNotFound(5003),
    InvalidTimeStamp(5004),
    RideStoreDown(5005),
    IncidentCreated(9000),
    IncidentEscalated(9001),
    IncidentCancelled(9002),
    ServiceDown(9009),
    InvalidCreateRequestBody(9010),
    InvalidDeviceId(9011),
    InvalidRiderName(9012),
    InvalidRiderEmail(9013),
    InvalidRiderPosition(9014),
    InvalidIncident(9015),
    InvalidUpdate(9016),
    IncidentDataRetrievalError(9017),
    PermissionDenied(9018),
    EscalationFailed(9019),
    InvalidCancelType(9020),
    NotCancellable(9021),
    Unknown(100_000_000);

    companion object {
        /**
         * Built once, on first use of the companion; every code below is distinct, so no entry
         * shadows another.
         */
        private val states: Map<Int, ErrorCode> = values().associateBy { it.errorCode }

        /**
         * Any code without an entry, such as 404 or 5006, yields Unknown rather than null or an
         * exception.
         */
        fun fromCode(code: Int): ErrorCode {
            return states[code] ?: Unknown
        }
    }

    /**
     * The when has no else, so a new entry will not compile until it is placed in a branch.
     * Success codes return null. ApiErrorWithCode and ValidationError keep the numeric code, e.g.
     * InvalidDeviceId gives ValidationError("incident failed", 9011). ArchiveNotFound,
     * PermissionDenied and Unknown give errors without a code.
     */
    fun getError(): ApiError? {
        return when(this) {
            GenericSucess,
            RideUploadSuccess,
            IncidentCreated,
            IncidentEscalated,
            IncidentCancelled -> {
                null
            }

            RideUploadInvalid -> {
                ApiError.ApiErrorWithCode("invalid upload", errorCode)
            }
            DuplicateRideUpload -> {
                ApiError.ApiErrorWithCode("duplicate ride", errorCode)
            }
            ArchiveNotFound -> {
                ApiError.FileSystemError("archive not found")
            }

            InvalidTimeStamp -> {
                ApiError.ValidationError("bad timestamp", errorCode)
            }
            RideStoreDown -> {
                ApiError.ApiErrorWithCode("ridestore down", errorCode)
            }
            ServiceDown -> {
                ApiError.ApiErrorWithCode("incident service down", errorCode)
            }

            InvalidCreateRequestBody,
            InvalidDeviceId,
            InvalidRiderName,
            InvalidRiderEmail,
            InvalidRiderPosition,
            InvalidIncident,
            InvalidUpdate,
            InvalidCancelType,
            -> {
                ApiError.ValidationError("incident failed", errorCode)
            }

            IncidentDataRetrievalError,
            EscalationFailed,
            NotCancellable,
            -> {
                ApiError.ApiErrorWithCode("api call not permitted", errorCode)
            }

            PermissionDenied -> {
                ApiError.PermissionError
            }

            Unknown->{
                ApiError.ApiGeneralError
            }
        }
    }

    /**
     * DuplicateRideUpload counts as success here alongside the five success codes. The else branch
     * means any new entry, like Unknown, is false unless listed.
     */
    val isSuccess: Boolean get() = when(this) {
        GenericSucess,
        RideUploadSuccess,
        DuplicateRideUpload,
        IncidentCreated,
        IncidentEscalated,
        IncidentCancelled,
        -> true

        else -> false
    }
}
