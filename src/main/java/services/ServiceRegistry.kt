package services

import app.api.ApiClient
import app.future.loadInto
import app.future.sendForAnswer
import com.seltezo.esrandroid.data.ApiException
import com.seltezo.esrandroid.data.response.EmptyResponse
import com.google.android.gms.tasks.Task
import retrofit2.Call

/**
 * The stories the signed-in user likes. refresh() reloads their ids; likeStory and unlikeStory
 * vote on the server and keep the ids in step once it has accepted.
 */
object ServiceRegistry {

    val instance get() = this

    private val likedStories: MutableSet<Int> = HashSet()

    // No sync token: the server sends every liked story.
    fun refresh() = ApiClient.service.getLikedStoriesSync(null).loadInto(likedStories)

    /**
     * Fails with ApiException unless the server accepts the vote.
     */
    fun likeStory(storyId: Int): Task<Void> = send(ApiClient.service.voteStory(storyId)) { likedStories.add(storyId) }

    fun unlikeStory(storyId: Int): Task<Void> = send(ApiClient.service.deleteStoryVote(storyId)) { likedStories.remove(storyId) }

    private fun send(request: Call<EmptyResponse>, onAccepted: () -> Unit): Task<Void> = request.sendForAnswer { source, accepted ->
        if (accepted) {
            onAccepted()
            source.setResult(null)
        } else {
            source.setException(ApiException())
        }
    }
}
