package app.future

import okhttp3.ResponseBody

/**
 * Default exception factory for cases where the caller does not pass an exception factory.
 *
 * The first argument to [invoke] is the error body of the response,
 * or null if the call failed with a throwable, in which case the throwable is not null.
 */
object DefaultExceptionFactory : (ResponseBody?, Throwable?) -> Exception {
    override fun invoke(errorBody: ResponseBody?, throwable: Throwable?): Exception {
        // A throwable becomes the cause. An error body alone yields only a generic message, and
        // the body is never read.
        return if (throwable != null) {
            Exception(throwable)
        } else {
            Exception("API exception")
        }
    }
}
