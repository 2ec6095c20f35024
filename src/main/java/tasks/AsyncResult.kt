package tasks

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task

/** Outcome of a finished task: its error, or its result when it succeeded. */
class AsyncResult<T>(private val task: Task<T>) {
    fun error(): Exception? = task.exception

    fun result(): T? = if (task.isSuccessful) task.result else null
}

/** Hands the task's outcome to [block] on the main thread once the task completes. */
fun <T> Task<T>.continueOnUi(block: (AsyncResult<T>) -> Unit) {
    val mainHandler = Handler(Looper.getMainLooper())
    addOnCompleteListener({ mainHandler.post(it) }) { block(AsyncResult(it)) }
}
