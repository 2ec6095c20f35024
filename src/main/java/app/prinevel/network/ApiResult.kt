/*
 * Models the outcome of a network call as either a Success carrying a payload or one of several
 * failure kinds. toJsonObject turns each failure into a small JSON object under the "message" key,
 * adding "errorCode" for service errors. It returns null for Success and Ignored, so callers get
 * JSON only for failures.
 */
package app.prinevel.network

import org.json.JSONObject

sealed class ApiResult<out T> {
    private val messageKey = "message"
    private val errorCodeKey = "errorCode"

    data class Success<out T>(val payload: T) : ApiResult<T>()

    data class ServiceError(val apiCode: ErrorCode? = null) : ApiResult<Nothing>()
    
    data class ConfigurationError(val code: ErrorReason) : ApiResult<Nothing>()
    
    object Ignored : ApiResult<Nothing>()

    object NetworkFailure: ApiResult<Nothing>()

    object AuthenticationFailure: ApiResult<Nothing>()

    fun toJsonObject(): JSONObject? {
        return when(this) {
            is AuthenticationFailure -> {
                JSONObject().apply {
                    put(messageKey, "authentication_failure")
                }
            }
            is ConfigurationError -> {
                JSONObject().apply {
                    // The message is the reason's logString, e.g. NoNetwork gives "no_network".
                    put(messageKey, code.logString)
                }
            }
            is Ignored -> null
            is NetworkFailure -> {
                JSONObject().apply {
                    put(messageKey, "network_failure")
                }
            }
            is ServiceError -> {
                JSONObject().apply {
                    put(messageKey, "api_error")
                    // When no code was attached, -1 is written instead.
                    put(errorCodeKey, apiCode ?: -1)
                }
            }
            is Success -> null
        }
    }
}
