package follow

import api.response2.IdCollectionResponse
import app.auth2.UserSession
import app.api.ApiClient
import com.seltezo.esrandroid.data.ApiException
import com.seltezo.esrandroid.data.response.EmptyResponse
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The ids of the riders the signed-in user follows. refresh() reloads them from the server;
 * follow and unfollow change the server first and the held ids once it has accepted.
 */
object FollowRepository {

    val instance get() = this

    val store: MutableSet<Int> = HashSet()

    fun isFollowing(userId: Int): Boolean = store.contains(userId)

    fun refresh() {
        ApiClient.service.getUserFollowing(UserSession.uid).enqueue(object : Callback<IdCollectionResponse> {
            override fun onResponse(call: Call<IdCollectionResponse>, response: Response<IdCollectionResponse>) {
                // A failed response keeps the ids held.
                response.body()?.let {
                    store.clear()
                    store.addAll(it.ids)
                }
            }

            override fun onFailure(call: Call<IdCollectionResponse>, t: Throwable) {}
        })
    }

    /**
     * Resolves true once the server has accepted; an error status resolves false.
     */
    fun follow(userId: Int): Task<Boolean> = send(ApiClient.service.followUser(userId)) { store.add(userId) }

    fun unfollow(userId: Int): Task<Boolean> = send(ApiClient.service.unfollowUser(userId)) { store.remove(userId) }

    private fun send(request: Call<EmptyResponse>, onAccepted: () -> Unit): Task<Boolean> {
        val source = TaskCompletionSource<Boolean>()
        request.enqueue(object : Callback<EmptyResponse> {
            override fun onResponse(call: Call<EmptyResponse>, response: Response<EmptyResponse>) {
                if (response.isSuccessful) onAccepted()
                source.setResult(response.isSuccessful)
            }

            override fun onFailure(call: Call<EmptyResponse>, t: Throwable) {
                source.setException(ApiException())
            }
        })
        return source.task
    }
}
