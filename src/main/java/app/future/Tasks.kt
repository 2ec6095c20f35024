package app.future

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Maps a Task<TResultIn> to another Task<TResultOut> by transforming the success result.
 *
 * @param successContinuation A function that converts the result of type TResultIn to TResultOut.
 * @return A new Task of type TResultOut.
 */
fun <TResultIn, TResultOut> Task<TResultIn>.map(
    successContinuation: (TResultIn) -> TResultOut,
): Task<TResultOut> = continueWithTask { mapContinuation(this, successContinuation, it) }

/**
 * Continuation function for [map].
 */
private fun <TResultIn, TResultOut> mapContinuation(
    thisMap: Task<TResultIn>,
    successContinuation: (TResultIn) -> TResultOut,
    task: Task<TResultIn>,
): Task<TResultOut> =
    if (!task.isSuccessful) {
        // A failed input skips the transform, and the new task fails with the same exception.
        Tasks.forException(thisMap.exception!!)
    } else {
        // If successContinuation throws, continueWithTask fails the returned task with that
        // exception.
        Tasks.forResult(successContinuation(thisMap.result!!))
    }

/**
 * Creates a Task that allows manual resolution.
 *
 * @param taskCompletionSource Lambda function to configure the TaskCompletionSource.
 * @return A Task of type TResult.
 */
fun <TResult> createTask(taskCompletionSource: (TaskCompletionSource<TResult>) -> Unit): Task<TResult> {
    val completionSource = TaskCompletionSource<TResult>()
    // The lambda runs synchronously before the task is returned. The task completes only when the
    // lambda, or something it hands the source to, sets a result or an exception.
    taskCompletionSource(completionSource)
    return completionSource.task
}

/**
 * Chains tasks by transforming a Task<TResultIn> to another Task<TResultOut>.
 *
 * @param successContinuation A function that converts the result of type TResultIn to a Task<TResultOut>.
 * @return A new Task of type TResultOut.
 */
fun <TResultIn, TResultOut> Task<TResultIn>.then(
    successContinuation: (TResultIn) -> Task<TResultOut>,
): Task<TResultOut> = continueWithTask { thenContinuation(this, successContinuation, it) }

/**
 * Continuation function for [then].
 */
private fun <TResultIn, TResultOut> thenContinuation(
    thisThen: Task<TResultIn>,
    successContinuation: (TResultIn) -> Task<TResultOut>,
    task: Task<TResultIn>,
): Task<TResultOut> =
    if (!task.isSuccessful) {
        Tasks.forException(thisThen.exception!!)
    } else {
        // The task from successContinuation is returned as is, so its outcome becomes the chain's
        // outcome without nesting.
        successContinuation(thisThen.result!!)
    }

/**
 * Converts a Call<TResult> into a Task<TResult>.
 *
 * @param parseError A function that turns an error body or a failure into an exception. Defaults to [DefaultExceptionFactory].
 * @return A Task of type TResult.
 */
fun <TResult> Call<TResult>.callToTask(
    parseError: (ResponseBody?, Throwable?) -> Exception = DefaultExceptionFactory,
): Task<TResult> =
    // Converts a Retrofit call to a Task
    createTask { future -> enqueue(CallbackAdapter(future, parseError)) }

/**
 * Converts a Call<TResult> into a Task<TResult>, as [callToTask] does.
 */
fun <TResult> Call<TResult>.withExecutor(): Task<TResult> = callToTask()

/**
 * Converts [call] into a Task<TResult>, as [callToTask] does.
 */
fun <TResult> continueWithTask(call: Call<TResult>): Task<TResult> = call.callToTask()
