/*
 * Wraps the app's REST calls for stories, comments, feeds and mailbox messages, turning Retrofit
 * calls on ApiClient.legacy and ApiClient.service into Play services Tasks or, for uploads,
 * SubscriberListener callbacks. Writes and the mailbox read build a task with createTask and
 * complete it from an enqueued Retrofit Callback. The other feed reads use callToTask, then
 * continueWithTask into a per-feed continue step that funnels into unwrapFeedResponse. Story
 * detail goes through toStoryResult, which maps server status codes to typed exceptions.
 * UserSession.uid and the authenticated token are read when each call is made, not cached here.
 */
package com.seltezo.esrandroid.content.api

import app.auth2.UserSession
import app.api.ApiClient
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.seltezo.esrandroid.content.enumerations.Mailbox
import com.seltezo.esrandroid.data.ApiException
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonObject
import app.dto.CommentPostBody
import app.dto.StoryDto
import app.network.errors.ApiStatusCode
import app.api.response.DetailStoryResponse
import app.api.response.FeedResponse
import app.api.response.FeedResponsePayload
import app.api.response.ServerlessMessageFeedResponse
import app.future.callToTask
import app.future.createTask
import app.rx.listener.SubscriberListener
import okhttp3.ResponseBody as ApiError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import api.response2.ServerlessResponse
import java.util.Locale

class ContentApi {
    /**
     * Raised by toStoryResult for the MESSAGE_NOT_FOR_USER code and, with StoryDeletedException
     * for STORY_DELETED, lets callers tell these cases apart from the generic ApiException.
     */
    class MessageNotForUser: Exception()
    class StoryDeletedException: Exception()

    /**
     * Sends the legacy deleteMessage request with the user's uid, the mailbox's apiName and the
     * message id. The task resolves true on a 2xx status, false on any other HTTP status, and
     * fails with ApiException only when the transport fails.
     */
    fun moveMessage(messageId: Int, store: Mailbox): Task<Boolean> {
        return createTask {
            val callback = object : Callback<ApiError> {
                override fun onResponse(call: Call<ApiError>, response: Response<ApiError>) {
                    it.setResult(response.isSuccessful)
                }

                override fun onFailure(call: Call<ApiError>, t: Throwable) {
                    it.setException(ApiException())
                }
            }

            val request = ApiClient.legacy.deleteMessage(UserSession.uid, store.apiName, messageId)
            request.enqueue(callback)
            // The block returns as soon as the request is queued, and the task is completed later
            // by one of the callback methods.
            return@createTask
        }
    }

    /**
     * Uses the legacy deleteStory endpoint with the given id as storyId, with the same
     * true/false/ApiException outcome as moveMessage.
     */
    fun deleteMessage(id: Int): Task<Boolean> {
        return createTask {
            val callback = object : Callback<ServerlessResponse> {
                override fun onResponse(call: Call<ServerlessResponse>, response: Response<ServerlessResponse>) {
                    it.setResult(response.isSuccessful)
                }

                override fun onFailure(call: Call<ServerlessResponse>, t: Throwable) {
                    it.setException(ApiException())
                }
            }

            val request = ApiClient.legacy.deleteStory(userId = UserSession.uid, storyId = id)

            request.enqueue(callback)
            return@createTask
        }
    }

    /**
     * Comments are fetched through the generic feed endpoint under the "comments" feed name, keyed
     * by story id; page is passed unchanged.
     */
    fun getComments(storyId: Int, page: Int): Task<FeedResponsePayload> {
        val request = ApiClient.service.getFeed("comments", storyId, page)

        return request.callToTask().continueWithTask(this::continueComments)
    }

    fun getNearbyFeed(feedName: String, location: LatLng, page: Int, pageSize: Int): Task<FeedResponsePayload> {
        val request = ApiClient.service.getNearbyFeed(feedName = feedName, lat = location.latitude,
            lng = location.longitude, page = page, pageSize = pageSize)

        return request.callToTask().continueWithTask(this::continueNearbyFeed)
    }

    fun getMailbox(mailbox: Mailbox, page: Int): Task<FeedResponsePayload> {
          // Unlike the other reads this returns a payload built by hand, and the page size is
          // fixed at 20 here.
          return createTask {
              val callback = object : Callback<ServerlessMessageFeedResponse> {
                  override fun onResponse(
                      call: Call<ServerlessMessageFeedResponse>,
                      response: Response<ServerlessMessageFeedResponse>
                  ) {
                      // Retrofit gives a null body for a non-2xx status, so an HTTP error and a
                      // body without messageFeed both end in ApiException.
                      val responseData = response.body()?.messageFeed
                      if (responseData != null) {
                          // Converts the zero-based page back to one-based: a caller asking for
                          // page 1 sends page 0, the server answers page 0, and the payload
                          // reports page 1.
                          it.setResult(FeedResponsePayload(responseData.feedName, responseData.pagination.page + 1,
                              responseData.pagination.totalItems, responseData.pagination.totalPages,
                              responseData.messages))

                          return
                      }

                      it.setException(ApiException())
                  }

                  override fun onFailure(call: Call<ServerlessMessageFeedResponse>, t: Throwable) {
                      it.setException(ApiException())
                  }
              }

              // The messages endpoint counts pages from zero
              val request = ApiClient.legacy.getMessages(UserSession.uid, mailbox.apiName.lowercase(Locale.ROOT), page = page - 1, 20)
              request.enqueue(callback)
              return@createTask
          }
    }

    fun getFeed(feedName: String, page: Int, pageSize: Int): Task<FeedResponsePayload> {
        val request = ApiClient.service.getFeedPage(feedName = feedName, page = page, pageSize = pageSize)

        return request.callToTask().continueWithTask(this::continueFeed)
    }

    fun searchFeed(term: String, page: Int, pageSize: Int): Task<FeedResponsePayload> {
        // The authenticated token is fetched for every search, so a search reflects the session at
        // call time.
        val request = ApiClient.service.search(term = term, UserSession.getAuthenticatedToken(), page = page, pagesize = pageSize)

        return request.callToTask().continueWithTask(this::continueSearch)
    }

    fun getStory(id: Int): Task<StoryDto> {
        // The continuation is the companion's toStoryResult, which checks the response code, where
        // feed reads skip that check.
        val request = ApiClient.service.getStory(storyId = id, UserSession.getAuthenticatedToken())

        return request.callToTask().continueWithTask(::toStoryResult)
    }

    fun getUserFeed(feedName: String, userId: Int, contentFilter: List<ContentType>, page: Int, pageSize: Int): Task<FeedResponsePayload> {
        // Each content type's apiName is lowercased with a fixed locale and comma-joined, so types
        // with apiNames A and B give "a,b"; an empty filter sends an empty string.
        val contentTypes = contentFilter.joinToString(",") { it.apiName.lowercase(Locale.US) }

        val request = ApiClient.service.getFeedByType(feedName = feedName, uid = userId, page = page,
            pageSize = pageSize, ctype = contentTypes)

        return request.callToTask().continueWithTask(this::continueUserFeed)
    }

    fun postComment(storyId: Int, commentText: String): Task<Boolean> {
        val comment = CommentPostBody(userId = UserSession.uid, body = commentText, storyId = storyId)

        return createTask {
            val callback = object : Callback<ApiError> {
                override fun onResponse(call: Call<ApiError>, response: Response<ApiError>) {
                    // An HTTP error status resolves false. Only a transport
                    // failure fails the task.
                    it.setResult(response.isSuccessful)
                }

                override fun onFailure(call: Call<ApiError>, t: Throwable) {
                    it.setException(ApiException())
                }
            }

            val request = ApiClient.legacy.postComment(comment)
            request.enqueue(callback)
            return@createTask
        }
    }

    /**
     * Reports through the listener instead of a Task: onSubscribe gets the raw successful
     * Response, and onError gets either an HttpException or the transport Throwable.
     */
    fun uploadStory(story: JsonObject, callback: SubscriberListener) {
        val listener = object : Callback<ApiError> {
            override fun onResponse(call: Call<ApiError>, response: Response<ApiError>) {
                // A refused post is an error too: the upload worker retries it.
                if (!response.isSuccessful) {
                    // HttpException wraps the response, so the listener can still read its status
                    // code.
                    callback.onError(retrofit2.HttpException(response))
                    return
                }

                callback.onSubscribe(response)
            }

            override fun onFailure(call: Call<ApiError>, t: Throwable) {
                callback.onError(t)
            }
        }

        val request = ApiClient.service.createStory(story)

        request.enqueue(listener)
    }

    /**
     * Each continue step is the continuation for one public read and currently only delegates to
     * unwrapFeedResponse.
     */
    private fun continueComments(resultPreHydration: Task<FeedResponse>): Task<FeedResponsePayload> {
        return unwrapFeedResponse(resultPreHydration)
    }

    private fun continueNearbyFeed(resultPreHydration: Task<FeedResponse>): Task<FeedResponsePayload> {
        return unwrapFeedResponse(resultPreHydration)
    }

    private fun continueFeed(resultPreHydration: Task<FeedResponse>): Task<FeedResponsePayload> {
        return unwrapFeedResponse(resultPreHydration)
    }

    private fun continueSearch(resultPreHydration: Task<FeedResponse>): Task<FeedResponsePayload> {
        return unwrapFeedResponse(resultPreHydration)
    }

    private fun continueUserFeed(resultPreHydration: Task<FeedResponse>): Task<FeedResponsePayload> {
        return unwrapFeedResponse(resultPreHydration)
    }

    companion object {
        /**
         * Failed task gives ApiException. GENERIC_SUCCESS gives the payload, MESSAGE_NOT_FOR_USER
         * and STORY_DELETED give their own exceptions, and a null response or any other code gives
         * ApiException.
         */
        private fun toStoryResult(resultPreHydration: Task<DetailStoryResponse>): Task<StoryDto> {
            if (resultPreHydration.exception != null) {
                return Tasks.forException(ApiException())
            }

            val response = resultPreHydration.result

            if (response != null) {
                // Codes are matched against each ApiStatusCode entry's error value, in this order.
                if (response.code == ApiStatusCode.GENERIC_SUCCESS.error) {
                    return Tasks.forResult(response.payload)
                }

                if (response.code == ApiStatusCode.MESSAGE_NOT_FOR_USER.error) {
                    return Tasks.forException(MessageNotForUser())
                }

                if (response.code == ApiStatusCode.STORY_DELETED.error) {
                    return Tasks.forException(StoryDeletedException())
                }
            }

            return Tasks.forException(ApiException())
        }
    }

    /**
     * Any failure of the request task is replaced by a new plain Exception without the original
     * cause.
     */
    private fun unwrapFeedResponse(resultPreHydration: Task<FeedResponse>): Task<FeedResponsePayload> {
        if (resultPreHydration.exception != null) {
            return Tasks.forException(Exception())
        }

        // No status code is checked here: whatever payload the FeedResponse carries is passed
        // through as the result.
        return Tasks.forResult(resultPreHydration.result.payload)
    }
}
