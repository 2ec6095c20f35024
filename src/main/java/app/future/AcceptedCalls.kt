package app.future

import api.response2.IdCollectionResponse
import com.seltezo.esrandroid.data.ApiException
import com.seltezo.esrandroid.data.response.EmptyResponse
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reloads [ids] from the server's id list; a failed call or response keeps the ids held.
 */
fun Call<IdCollectionResponse>.loadInto(ids: MutableSet<Int>) = enqueue(object : Callback<IdCollectionResponse> {
    override fun onResponse(call: Call<IdCollectionResponse>, response: Response<IdCollectionResponse>) {
        response.body()?.let {
            ids.clear()
            ids.addAll(it.ids)
        }
    }

    override fun onFailure(call: Call<IdCollectionResponse>, t: Throwable) {}
})

/**
 * Sends a call whose answer has no body; [onAnswer] gets whether the server accepted it. A call
 * that fails to reach the server fails the task with ApiException.
 */
fun <T> Call<EmptyResponse>.sendForAnswer(onAnswer: (TaskCompletionSource<T>, Boolean) -> Unit): Task<T> = createTask { source ->
    enqueue(object : Callback<EmptyResponse> {
        override fun onResponse(call: Call<EmptyResponse>, response: Response<EmptyResponse>) = onAnswer(source, response.isSuccessful)

        override fun onFailure(call: Call<EmptyResponse>, t: Throwable) {
            source.setException(ApiException())
        }
    })
}
