package app.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks for JSON answers on every request, the only format the ride service's clients read.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
    }
}
