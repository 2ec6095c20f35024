/*
 * Declares an older set of endpoints whose paths begin with a slash, so Retrofit resolves them
 * from the host root and drops any path segment of the base URL. Every delete here passes its ids
 * as query parameters instead of in the path. Two methods return the raw ResponseBody, which the
 * caller has to read and close.
 */
package R

import app.api.response.ServerlessMessageFeedResponse

import api.response2.ServerlessResponse

import app.dto.CommentPostBody
import app.dto.GaragePostBody

import okhttp3.ResponseBody

import autocomplete.RiderAutocompleteResponse

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query

import retrofit2.Call

interface LegacyApi {
    @GET("/user/messages/fetch")
    fun getMessages(
        @Query("uid") userId: Int,
        @Query("type") type: String,
        @Query("page") page: Int,
        @Query("pageSize") pageLength: Int
    ): Call<ServerlessMessageFeedResponse>

    @DELETE("/user/messages/delete")
    fun deleteMessage(
        @Query("uid") uid: Int,
        @Query("type") store: String,
        @Query("messageId") messageId: Int
    ): Call<ResponseBody>

    /**
     * The rider name is path-encoded, so a space becomes %20.
     */
    @GET("/autocomplete/riders/app/{riderName}")
    fun getRiderAutocomplete(@Path("riderName") riderName: String): Call<RiderAutocompleteResponse>

    @DELETE("/story/delete")
    fun deleteStory(@Query("uid") userId: Int, @Query("storyId") storyId: Int): Call<ServerlessResponse>

    @POST("/garage/post")
    fun postGarage(@Body data: GaragePostBody): Call<ServerlessResponse>

    @DELETE("/garage/delete")
    fun deleteGarageItem(@Query("uid") uid: Int, @Query("storyId") storyId: Int): Call<ServerlessResponse>

    @POST("/comments/post")
    fun postComment(@Body data: CommentPostBody): Call<ResponseBody>
}
