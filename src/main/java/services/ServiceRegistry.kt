package services

import api.response2.IdCollectionResponse
import app.api.ApiClient
import com.seltezo.esrandroid.data.ApiException
import com.seltezo.esrandroid.data.response.EmptyResponse
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The stories the signed-in user likes. refresh() reloads their ids; likeStory and unlikeStory
 * vote on the server and keep the ids in step once it has accepted.
 */
object ServiceRegistry {

    val instance get() = this

    private val likedStories: MutableSet<Int> = HashSet()

    fun refresh() {
        // No sync token: the server sends every liked story.
        ApiClient.service.getLikedStoriesSync(null).enqueue(object : Callback<IdCollectionResponse> {
            override fun onResponse(call: Call<IdCollectionResponse>, response: Response<IdCollectionResponse>) {
                response.body()?.let {
                    likedStories.clear()
                    likedStories.addAll(it.ids)
                }
            }

            override fun onFailure(call: Call<IdCollectionResponse>, t: Throwable) {}
        })
    }

    /**
     * Fails with ApiException unless the server accepts the vote.
     */
    fun likeStory(storyId: Int): Task<Void> = send(ApiClient.service.voteStory(storyId)) { likedStories.add(storyId) }

    fun unlikeStory(storyId: Int): Task<Void> = send(ApiClient.service.deleteStoryVote(storyId)) { likedStories.remove(storyId) }

    private fun send(request: Call<EmptyResponse>, onAccepted: () -> Unit): Task<Void> {
        val source = TaskCompletionSource<Void>()
        request.enqueue(object : Callback<EmptyResponse> {
            override fun onResponse(call: Call<EmptyResponse>, response: Response<EmptyResponse>) {
                if (response.isSuccessful) {
                    onAccepted()
                    source.setResult(null)
                } else {
                    source.setException(ApiException())
                }
            }

            override fun onFailure(call: Call<EmptyResponse>, t: Throwable) {
                source.setException(ApiException())
            }
        })
        return source.task
    }
}
