package app.ride

import api.response.HttpStatus
import okhttp3.ResponseBody as E_2
import retrofit2.Response as C_2
import retrofit2.Call as b_2
import retrofit2.Callback as d_2
import com.google.android.gms.tasks.Task as j_2
import com.google.android.gms.tasks.TaskCompletionSource as k_2

fun <TResult> createTask(taskCompletionSource: k_2<TResult>.() -> Unit): j_2<TResult> = k_2<TResult>().also(taskCompletionSource).task

/**
 * For callers that name the completion source as the lambda's parameter.
 */
object TaskUtils {
    fun <TResult> createTask(taskCompletionSource: (k_2<TResult>) -> Unit): j_2<TResult> = k_2<TResult>().also(taskCompletionSource).task
}

/**
 * Client users implementing apps can supply their own error mapping through [parseError]. Generic
 * exception response may not be adequate otherwise.
 */
fun <TResult> b_2<TResult>.toTask(
    parseError: (E_2?, Throwable?) -> Exception = { _, throwable ->
        if (throwable != null) Exception(throwable) else Exception("API exception")
    }
): j_2<TResult> = createTask { this@toTask.enqueue(TaskCallback(parseError, this)) }

/**
 * A callback that completes a task with the outcome of an API call.
 */
private class TaskCallback<TResult>(
    private val parseError: (E_2?, Throwable?) -> Exception,
    private val future: k_2<TResult>
) : d_2<TResult> {
    /**
     * parseError gets a null body here, so it must handle null.
     */
    override fun onFailure(call: b_2<TResult>, t: Throwable) {
        future.setException(parseError(null, t))
    }

    override fun onResponse(call: b_2<TResult>, response: C_2<TResult>) {
        // A status that is not success but has no asException falls through to the body checks
        // below.
        if (response.code() != HttpStatus.Success.code) {
            HttpStatus.fromCode(response.code()).getAsException()?.also {
                future.setException(it)
                return
            }
        }
        // Checked only after the status, so a mapped status exception wins over parseError.
        response.errorBody()?.also {
            future.setException(parseError(it, null))
            return
        }
        // An empty body completes the task with a null result.
        @Suppress("UNCHECKED_CAST")
        future.setResult(response.body() as TResult)
    }
}
