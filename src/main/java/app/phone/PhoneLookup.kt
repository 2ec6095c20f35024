/*
 * Checks a phone number against a remote lookup API and reports the outcome as a Play Services
 * Task. The init block builds a Basic authorization header and a Retrofit LookupService once per
 * instance. lookupNumber normalizes the input and enqueues the GET request. LookupCallback then
 * turns the HTTP outcome into a PhoneValidationResult and completes the task's source.
 */
package app.phone

import android.util.Base64
import app.context.AppRegistry
import app.future.createTask
import app.phone2.PhoneValidationResult
import app.phone2.ValidatedPhoneNumber
import okhttp3.OkHttpClient
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import app.io.HttpLoggingInterceptor

class PhoneLookup {

    private val authHeader: String

    private val lookupService: LookupService

    init {
        val authInfo = "YOUR_ACCOUNT_SID:YOUR_AUTH_TOKEN"
        // NO_WRAP keeps the encoded credentials on one line, since a line break would corrupt the
        // header value.
        val authBase64 = Base64.encodeToString(authInfo.toByteArray(), Base64.NO_WRAP)
        authHeader = "Basic $authBase64"

        val client = OkHttpClient()
        // The logging interceptor goes into a builder that is never built, so requests use the
        // plain client above.
        OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor().also { interceptor ->
                interceptor.level = HttpLoggingInterceptor.Level.BODY
            })

        val retrofit = Retrofit.Builder()
            .baseUrl(AppRegistry.getEndpoint().baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        lookupService = retrofit.create(LookupService::class.java)
    }

    /**
     * Each callback completes its source exactly once: a network failure or a non-404 error gives
     * Unknown, and a 404 or an empty body gives Unassigned.
     */
    private class LookupCallback(private val future: TaskCompletionSource<PhoneValidationResult>)
        : Callback<ValidatedPhoneNumber> {

        override fun onFailure(call: Call<ValidatedPhoneNumber>, t: Throwable) {
            future.setResult(PhoneValidationResult.Unknown)
        }

        override fun onResponse(call: Call<ValidatedPhoneNumber>,
                                response: Response<ValidatedPhoneNumber>
        ) {
            // 404 is checked before isSuccessful because it is not a 2xx code and would otherwise
            // be reported as Unknown.
            if (response.code() == 404) {
                future.setResult(PhoneValidationResult.Unassigned)
                return
            }

            if (!response.isSuccessful()) {
                future.setResult(PhoneValidationResult.Unknown)
                return
            }
            val body = response.body()
            val result = if (body == null || !body.hasPhoneNumber()) {
                PhoneValidationResult.Unassigned
            } else {
                // The code is read as a region, so "US" becomes the country name in the device's
                // default language; a missing code gives an empty name.
                val country = body.getCountryCode()?.let { Locale("", it) }?.displayCountry ?: ""
                PhoneValidationResult.ValidCountry(country)
            }
            future.setResult(result)
        }
    }

    fun lookupNumber(number: String): Task<PhoneValidationResult> {
        // Blank input is answered as Invalid at once, with no request sent.
        if (number.isBlank()) {
            return Tasks.forResult(PhoneValidationResult.Invalid)
        }
        val canonicalNumber = stripFormatting(number)
        return createTask { future ->
            lookupService.fetchPhoneNumber(
                type = "application/json",
                authorization = authHeader,
                phone = canonicalNumber
            ).enqueue(LookupCallback(future))
        }
    }

    /**
     * Only parentheses, spaces and hyphens are removed, so "(555) 123-4567" becomes "5551234567",
     * while '+' and dots stay.
     */
    private fun stripFormatting(number: String): String =
        number.replace("(", "").replace(")", "").replace(" ", "").replace("-", "")

    companion object

}
