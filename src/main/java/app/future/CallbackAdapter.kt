package app.future

import app.network.errors.ApiErrorKind
import com.google.android.gms.tasks.TaskCompletionSource
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback that completes a TaskCompletionSource.
 * A failed call, an error status code or an error body fails the task through [parseError];
 * otherwise the task gets the response body as its result.
 */
class CallbackAdapter<TResult>(
    private val future: TaskCompletionSource<TResult>,
    private val parseError: (ResponseBody?, Throwable?) -> Exception,
) : Callback<TResult> {
    override fun onFailure(call: Call<TResult>, throwable: Throwable) {
        future.setException(parseError(null, throwable))
    }

    override fun onResponse(call: Call<TResult>, response: Response<TResult>) {
        // Status codes that ApiErrorKind maps to an exception take precedence over the error body,
        // and parseError is not consulted for them.
        ApiErrorKind.fromHttpStatus(response.code())?.exception?.let {
            future.setException(it)
            return
        }
        // Retrofit sets errorBody only for non-2xx responses.
        response.errorBody()?.let {
            future.setException(parseError(it, null))
            return
        }
        // Reached only for 2xx responses.
        @Suppress("UNCHECKED_CAST")
        val success: TResult = response.body() as TResult
        future.setResult(success)
    }
}
