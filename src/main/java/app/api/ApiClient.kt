/*
 * Builds and caches the Retrofit instance that every ApiService and LegacyApi accessor in the
 * companion creates its interface from. The cache is keyed by the current endpoint base URL and
 * signed-in token. Each accessor call goes through the synchronized retrofit(), which compares
 * that pair with the one last built for and rebuilds the OkHttp client and Retrofit only on a
 * difference. Bodies are converted by a factory that tries kotlinx.serialization first and falls
 * back to Gson. postRequest sends a location update through dataApi asynchronously.
 */
package app.api

import R.ApiService
import R.LegacyApi
import app.auth2.UserSession
import app.context.AppRegistry
import app.interceptor.AuthTokenInterceptor
import app.location.payload.LocationUpdateHttpBody
import com.seltezo.esrandroid.data.response.SimpleResponse
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import serialization.retrofit.toConverterFactory
import java.lang.reflect.Type

class ApiClient {
    /**
     * Returns the Call so the caller can keep or cancel it; the response reaches the caller only
     * through callback, because enqueue runs the request asynchronously.
     */
    fun postRequest(
        body: LocationUpdateHttpBody,
        callback: Callback<SimpleResponse>
    ): Call<SimpleResponse> = dataApi().updateLocation(
        body
    ).also {
        it.enqueue(callback)
    }

    /**
     * The Retrofit interfaces of the app's servers. Their base URL is the one of the endpoint
     * chosen in AppRegistry; the clients are built again when the endpoint or the signed-in
     * user's token changes.
     */
    companion object {
        /**
         * Decoding skips JSON keys a class doesn't declare, turns a null or unknown enum value
         * into the property's default where one exists, and accepts lenient syntax such as
         * unquoted strings.
         */
        private val json = Json {
            ignoreUnknownKeys = true
            coerceInputValues = true
            isLenient = true
        }

        /**
         * The (base URL, token) pair retrofit was last built for; it is null until the first call,
         * so that call always builds.
         */
        private var builtFor: Pair<String, String>? = null
        private lateinit var retrofit: Retrofit

        /**
         * Synchronized so two threads can't both see a changed key and interleave their writes to
         * retrofit and builtFor; the lateinit retrofit is read only after the key check has
         * assigned it at least once.
         */
        @Synchronized
        private fun retrofit(): Retrofit {
            val key = AppRegistry.getEndpoint().baseUrl to UserSession.getAuthenticatedToken()
            if (key != builtFor) {
                // The token is handed to the interceptor when the client is built, so a new token
                // needs a new client rather than the cached one.
                val client = OkHttpClient.Builder()
                    .addInterceptor(AuthTokenInterceptor(key.second))
                    .build()
                retrofit = Retrofit.Builder()
                    .baseUrl(key.first)
                    .client(client)
                    .addConverterFactory(
                        KotlinxOrGsonConverterFactory(
                            json.toConverterFactory("application/json".toMediaType()),
                            GsonConverterFactory.create()
                        )
                    )
                    .build()
                builtFor = key
            }
            return retrofit
        }

        /**
         * Retrofit creates a new proxy on each call; all the named accessors below return one of
         * these, so they differ only in name.
         */
        private fun apiService(): ApiService = retrofit().create(ApiService::class.java)

        fun authApi(): ApiService = apiService()
        fun publicApi(): ApiService = apiService()
        fun storyApi(): ApiService = apiService()
        fun galraNorApi(): ApiService = apiService()
        fun inviteApi(): ApiService = apiService()
        fun gamingApi(): ApiService = apiService()
        fun fileApi(): ApiService = apiService()
        fun fulfillmentApi(): ApiService = apiService()
        fun dataApi(): ApiService = apiService()
        fun coreApi(): ApiService = apiService()
        fun service(): ApiService = apiService()

        val service: ApiService
            get() = apiService()

        val api: ApiService
            get() = apiService()

        val legacy: LegacyApi
            get() = retrofit().create(LegacyApi::class.java)
    }

    /**
     * Bodies of @Serializable classes go through kotlinx.serialization, the others (Gson
     * @SerializedName classes) through Gson.
     */
    private class KotlinxOrGsonConverterFactory(
        private val kotlinx: Converter.Factory,
        private val gson: Converter.Factory,
    ) : Converter.Factory() {
        /**
         * When the kotlinx factory throws SerializationException for the type, the Gson factory is
         * asked instead; a null from kotlinx goes back to Retrofit without asking Gson.
         */
        override fun responseBodyConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: Retrofit,
        ): Converter<ResponseBody, *>? = try {
            kotlinx.responseBodyConverter(type, annotations, retrofit)
        } catch (e: SerializationException) {
            gson.responseBodyConverter(type, annotations, retrofit)
        }

        /**
         * Outgoing bodies follow the same order: kotlinx first, and Gson only after a
         * SerializationException.
         */
        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<Annotation>,
            methodAnnotations: Array<Annotation>,
            retrofit: Retrofit,
        ): Converter<*, RequestBody>? = try {
            kotlinx.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
        } catch (e: SerializationException) {
            gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
        }
    }
}
