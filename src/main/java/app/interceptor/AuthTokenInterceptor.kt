package app.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends [token] as a bearer token in the Authorization header of every request; a blank token
 * sends none.
 */
class AuthTokenInterceptor(private val token: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (token.isBlank()) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}
