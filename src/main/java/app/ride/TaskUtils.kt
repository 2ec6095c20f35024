package app.ride

import api.response.HttpStatus
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

fun <TResult> createTask(taskCompletionSource: TaskCompletionSource<TResult>.() -> Unit): Task<TResult> = TaskCompletionSource<TResult>().also(taskCompletionSource).task

/**
 * For callers that name the completion source as the lambda's parameter.
 */
object TaskUtils {
    fun <TResult> createTask(taskCompletionSource: (TaskCompletionSource<TResult>) -> Unit): Task<TResult> = TaskCompletionSource<TResult>().also(taskCompletionSource).task
}

/**
 * Client users implementing apps can supply their own error mapping through [parseError]. Generic
 * exception response may not be adequate otherwise.
 */
fun <TResult> Call<TResult>.toTask(
    parseError: (ResponseBody?, Throwable?) -> Exception = { _, throwable ->
        if (throwable != null) Exception(throwable) else Exception("API exception")
    }
): Task<TResult> = createTask { this@toTask.enqueue(TaskCallback(parseError, this)) }

/**
 * A callback that completes a task with the outcome of an API call.
 */
private class TaskCallback<TResult>(
    private val parseError: (ResponseBody?, Throwable?) -> Exception,
    private val future: TaskCompletionSource<TResult>
) : Callback<TResult> {
    /**
     * parseError gets a null body here, so it must handle null.
     */
    override fun onFailure(call: Call<TResult>, t: Throwable) {
        future.setException(parseError(null, t))
    }

    override fun onResponse(call: Call<TResult>, response: Response<TResult>) {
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
