package follow

import app.auth2.UserSession
import app.api.ApiClient
import app.future.loadInto
import app.future.sendForAnswer
import com.seltezo.esrandroid.data.response.EmptyResponse
import com.google.android.gms.tasks.Task
import retrofit2.Call

/**
 * The ids of the riders the signed-in user follows. refresh() reloads them from the server;
 * follow and unfollow change the server first and the held ids once it has accepted.
 */
object FollowRepository {

    val instance get() = this

    val store: MutableSet<Int> = HashSet()

    fun isFollowing(userId: Int): Boolean = store.contains(userId)

    // A failed response keeps the ids held.
    fun refresh() = ApiClient.service.getUserFollowing(UserSession.uid).loadInto(store)

    /**
     * Resolves true once the server has accepted; an error status resolves false.
     */
    fun follow(userId: Int): Task<Boolean> = send(ApiClient.service.followUser(userId)) { store.add(userId) }

    fun unfollow(userId: Int): Task<Boolean> = send(ApiClient.service.unfollowUser(userId)) { store.remove(userId) }

    private fun send(request: Call<EmptyResponse>, onAccepted: () -> Unit): Task<Boolean> = request.sendForAnswer { source, accepted ->
        if (accepted) onAccepted()
        source.setResult(accepted)
    }
}
