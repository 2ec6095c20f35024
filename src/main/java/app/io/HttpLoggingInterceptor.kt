package app.io

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each call that passes through it: at BASIC the request line and the response status, at
 * BODY also the response body (read through a copy, so the caller still gets the whole body).
 */
class HttpLoggingInterceptor : Interceptor {

    enum class Level { NONE, BASIC, BODY }

    var level: Level = Level.NONE

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) return chain.proceed(request)

        Log.d(TAG, "--> ${request.method} ${request.url}")
        val response = chain.proceed(request)
        Log.d(TAG, "<-- ${response.code} ${response.request.url}")
        if (level == Level.BODY) {
            Log.d(TAG, response.peekBody(Long.MAX_VALUE).string())
        }
        return response
    }

    private companion object {
        const val TAG = "HttpLogging"
    }
}
