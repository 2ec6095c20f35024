package app.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Identifies the client to the ride service: every request carries the client's status, which the
 * SDK sets from the rider configuration (its country code), in the X-Client-Status header.
 */
class ClientAuthInterceptor(private val status: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder().header("X-Client-Status", status).build())
    }
}
