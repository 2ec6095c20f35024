/*
 * Maps HTTP status codes to error kinds and each kind to an exception. fromHttpStatus returns null
 * for codes outside 400, 401, 403, 404 and 500–599, and it never returns Unknown, which has no
 * exception.
 */
package app.network.errors

import com.seltezo.esrandroid.data.HttpBadRequest
import com.seltezo.esrandroid.data.HttpForbiddenException
import com.seltezo.esrandroid.data.HttpMissingException
import com.seltezo.esrandroid.data.HttpServerException
import com.seltezo.esrandroid.data.UserNotAuthenticatedException

enum class ApiErrorKind {
    BadRequest,
    Unauthenticated,
    Forbidden,
    NotFound,
    ServerError,
    Unknown;

    /**
     * Each read builds a new exception instance.
     */
    val exception: Exception?
        get() {

            val exception = when (this) {
                BadRequest -> HttpBadRequest()
                Unauthenticated -> UserNotAuthenticatedException("api says so")
                Forbidden -> HttpForbiddenException()
                NotFound -> HttpMissingException()
                ServerError -> HttpServerException()
                else -> null
            }

            return exception
        }

    companion object {

        fun fromHttpStatus(code: Int): ApiErrorKind? {
            return when {
                code == 400 -> BadRequest
                code == 401 -> Unauthenticated
                code == 403 -> Forbidden
                code == 404 -> NotFound
                // Any 5xx code, for example 503, maps to ServerError.
                code in 500..599 -> ServerError
                else -> {
                    null
                }
            }

        }
    }
}
