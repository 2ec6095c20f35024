/*
 * Maps HTTP status codes to enum values, and each value to the exception a caller should raise,
 * with Success giving null. fromCode rebuilds a code-to-value map on every call and falls back to
 * Unknown, so 302 becomes Unknown, whose getAsException returns a plain ApiException.
 */
package api.response

import com.seltezo.prinevel.exception.ApiException
import com.seltezo.prinevel.exception.ForbiddenException
import com.seltezo.prinevel.exception.NotFoundException
import com.seltezo.prinevel.exception.ServerFailureException
import com.seltezo.prinevel.exception.UnauthenticatedException

enum class HttpStatus(val code: Int) {
    Success(200),
    Unauthenticated(401),
    Forbidden(403),
    NotFound(404),
    ServerFailure(500),
    Unknown(0);


    fun getAsException(): Exception? {
        return when (this) {
            Success -> null
            Unauthenticated -> UnauthenticatedException("401 Unauthenticated")
            Forbidden -> ForbiddenException("403 Forbidden")
            NotFound -> NotFoundException("404 Not Found")
            ServerFailure -> ServerFailureException()
            else -> ApiException()
        }
    }

    companion object {
        fun fromCode(code: Int) = values().associateBy(HttpStatus::code).getOrElse(code, { Unknown })
    }

}
