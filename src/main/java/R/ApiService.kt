/*
 * Declares the versioned REST endpoints the app calls, and Retrofit generates the implementation
 * from the annotations. Every method returns a Call, which sends nothing until the caller runs
 * execute() or enqueue(), and a Call can run only once, so a retry needs clone(). No path starts
 * with a slash, so each one resolves beneath the base URL's own path. Path and query values are
 * written with toString, and a null query value is left out of the URL. Response bodies are parsed
 * into the declared types by the converter the Retrofit instance was built with.
 */
package R

import com.seltezo.esrandroid.auth.data.request.LoginRequestBody
import com.seltezo.esrandroid.auth.data.request.SignUpUserRequestBody
import com.seltezo.esrandroid.auth.data.response.AccountStatusResponse
import com.seltezo.esrandroid.auth.data.response.AuthenticationResponse
import com.seltezo.esrandroid.auth.data.response.PolicyResponse
import com.seltezo.esrandroid.core.models.CoreApiResponse
import com.seltezo.esrandroid.core.models.IapPayload
import com.seltezo.esrandroid.core.models.ValidateIapPayload
import com.seltezo.esrandroid.core.models.ValidateIapPostBody
import com.seltezo.esrandroid.core.models.ValidateResponse
import com.seltezo.esrandroid.teldalia.SponsorshipResponse
import com.seltezo.esrandroid.data.request.AvatarRequestBody
import com.seltezo.esrandroid.data.request.HomeLocationRequestBody
import com.seltezo.esrandroid.data.request.ProfileUpdateRequestBody
import com.seltezo.esrandroid.data.response.ActiveGalraNorResponse
import com.seltezo.esrandroid.data.response.ConfirmationResponse
import com.seltezo.esrandroid.data.response.EmptyResponse
import com.seltezo.esrandroid.data.response.FulfillmentResponse
import com.seltezo.esrandroid.data.response.GameDiscoverResponse
import com.seltezo.esrandroid.data.response.GameFulfillmentSyncResponse
import com.seltezo.esrandroid.data.response.GameMetaResponse
import com.seltezo.esrandroid.data.response.GameResponse
import com.seltezo.esrandroid.data.response.GamingResponse
import com.seltezo.esrandroid.data.response.InviteGalraNorMembersResponse
import com.seltezo.esrandroid.data.response.GalraNorCreateResponse
import com.seltezo.esrandroid.data.response.RideGroupsResponse
import com.seltezo.esrandroid.data.response.SimpleResponse
import com.seltezo.esrandroid.data.response.UserResponse
import com.seltezo.esrandroid.data.response.WalkthroughResponse
import com.seltezo.esrandroid.dalritec.data.body.HandleInviteBody
import com.seltezo.esrandroid.dalritec.data.body.InviteGalraNorMembersPostBody
import com.seltezo.esrandroid.dalritec.data.body.GalraNorCreatePostBody
import com.seltezo.esrandroid.dalritec.data.body.GalraNorManagePostBody
import com.seltezo.esrandroid.dalritec.data.response.GalraNorMembersResponse
import com.seltezo.esrandroid.dalritec.data.response.RiderSuggestionsResponse
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.GameParticipationRequest
import com.seltezo.esrandroid.motorcycle.data.response.MakeAutocompleteResponse
import com.seltezo.esrandroid.motorcycle.data.response.ModelAutocompleteResponse
import com.seltezo.esrandroid.motorcycle.data.response.SyncMotorCyclesResponse
import com.seltezo.esrandroid.profile.models.ChangePasswordBody
import com.seltezo.esrandroid.service.model.FirebaseCloudMessagingRegistration
import com.google.gson.JsonObject

import okhttp3.ResponseBody

import app.api.response.DetailStoryResponse
import app.api.response.FeedResponse

import app.location.payload.LocationUpdateHttpBody

import api.response2.DashboardResponse
import api.response2.IdCollectionResponse
import api.response2.LeaderBoardResponse
import api.response2.ResetPasswordResponse

import notificationmodels.NotificationsResponse

import selvelia.response.GalraNorInviteResponse

import validation.ValidationResponse

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

import retrofit2.Call

interface ApiService {

    /**
     * Login and signup both answer with an AuthenticationResponse, so callers can handle the two
     * results the same way.
     */
    @POST("v5/oauth/login")
    fun login(@Body body: LoginRequestBody): Call<AuthenticationResponse>

    @POST("v5/oauth/signup")
    fun signUp(@Body body: SignUpUserRequestBody): Call<AuthenticationResponse>

    /**
     * The email travels as a query parameter on a GET, so it is part of the request URL rather
     * than a body.
     */
    @GET("v5/user/password/reset")
    fun requestPasswordReset(@Query("email") email: String): Call<ResetPasswordResponse>

    /**
     * Both validation calls send the text under the same key, term, and only the path decides
     * whether it is checked as a username or as an email.
     */
    @GET("v5/validate/username")
    fun validateUsername(@Query("term") userName: String): Call<ValidationResponse>

    @GET("v5/validate/email")
    fun validateEmail(@Query("term") email: String): Call<ValidationResponse>

    @GET("v5/account/status")
    fun getAccountStatus(): Call<AccountStatusResponse>

    @GET("v5/account/termsofservice")
    fun getTermsOfService(): Call<PolicyResponse>

    @GET("v5/account/privacypolicy")
    fun getPrivacyPolicy(): Call<PolicyResponse>

    /**
     * The version fills the path and there is no body, so accepting version 3 posts to
     * v5/account/privacypolicy/3.
     */
    @POST("v5/account/privacypolicy/{version}")
    fun acceptPrivacyPolicy(@Path("version") version: Int): Call<EmptyResponse>

    @GET("v5/account/email/verify")
    fun getEmailVerification(): Call<EmptyResponse>

    @POST("v5/account/email/verify/confirm")
    fun confirmEmailVerification(): Call<EmptyResponse>

    /**
     * Clearing and setting a privacy preference share one path and differ only by method: POST
     * sets the named type and DELETE removes it.
     */
    @DELETE("v5/account/preference/privacy/{type}")
    fun deletePrivacyPreference(@Path("type") type: String): Call<EmptyResponse>

    @POST("v5/account/preference/privacy/{type}")
    fun setPrivacyPreference(@Path("type") type: String): Call<EmptyResponse>

    @GET("v5/motorcycle/autocomplete/make")
    fun getMakeAutocomplete(@Query("term") term: String): Call<MakeAutocompleteResponse>

    /**
     * The make id is sent under the key makeId next to the typed term, and both are query
     * parameters.
     */
    @GET("v5/motorcycle/autocomplete/model")
    fun getModelAutocomplete(
        @Query("makeId") makeInt: Int,
        @Query("term") term: String
    ): Call<ModelAutocompleteResponse>

    @GET("v5/motorcycle/sync")
    fun syncMotorcycles(@Query("syncHash") syncHash: String): Call<SyncMotorCyclesResponse>

    @GET("v5/galranor")
    fun getRideGroups(): Call<RideGroupsResponse>

    @GET("v5/galranor/active")
    fun getActiveGalraNor(): Call<ActiveGalraNorResponse>

    @GET("v5/galranor/{groupId}/autocomplete/riders")
    fun getRiderSuggestions(
        @Path("groupId") groupId: Int?,
        @Query("term") term: String
    ): Call<RiderSuggestionsResponse>

    /**
     * Both path placeholders are filled in order, so groupId 5 and memberId 9 request DELETE
     * v5/galranor/5/members/9; the admin variant further down inserts admin/ before the group id.
     */
    @DELETE("v5/galranor/{groupId}/members/{memberId}")
    fun removeGalraNorMember(
        @Path("groupId") groupId: Int,
        @Path("memberId") memberId: Int
    ): Call<EmptyResponse>

    @POST("v5/galranor/create")
    fun createGalraNor(@Body body: GalraNorCreatePostBody): Call<GalraNorCreateResponse>

    @DELETE("v5/galranor/{groupId}")
    fun deleteGalraNor(@Path("groupId") groupId: Int): Call<EmptyResponse>

    /**
     * With no id after the trailing slash, this requests the collection at v5/galranor/detailed/,
     * while getGalraNorDetails fills the id, for example v5/galranor/detailed/12.
     */
    @GET("v5/galranor/detailed/")
    fun getGalraNorDetailsAll(): Call<GalraNorMembersResponse>

    @GET("v5/galranor/detailed/{groupId}")
    fun getGalraNorDetails(@Path("groupId") groupId: Int): Call<GalraNorMembersResponse>

    @POST("v5/galranor/invite")
    fun inviteGalraNorMembers(@Body body: InviteGalraNorMembersPostBody): Call<InviteGalraNorMembersResponse>

    @POST("v5/galranor/manage")
    fun manageGalraNor(@Body body: GalraNorManagePostBody): Call<EmptyResponse>

    @DELETE("v5/galranor/admin/{groupId}")
    fun removeGalraNorAdmin(@Path("groupId") groupId: Int): Call<EmptyResponse>

    @DELETE("v5/galranor/admin/{groupId}/members/{memberId}")
    fun removeGalraNorAdminMember(
        @Path("groupId") groupId: Int,
        @Path("memberId") memberId: Int
    ): Call<EmptyResponse>

    /**
     * The answer to an invite travels in a PUT body, while getInvite looks an invite up by its
     * string id in the path.
     */
    @PUT("v5/invite")
    fun respondToInvite(@Body body: HandleInviteBody): Call<EmptyResponse>

    @GET("v5/invite/{inviteId}")
    fun getInvite(@Path("inviteId") inviteId: String): Call<GalraNorInviteResponse>

    /**
     * Retrofit writes the two flags with toString, so passing (true, false) produces
     * redactChallenges=true&returnProgress=false.
     */
    @GET("v5/games/{gameId}")
    fun getGame(
        @Path("gameId") gameId: String,
        @Query("redactChallenges") redactChallenges: Boolean,
        @Query("returnProgress") returnProgress: Boolean
    ): Call<GamingResponse>

    @GET("v5/games/discover")
    fun getDiscoverGames(): Call<GameDiscoverResponse>

    @GET("v5/games/{gameId}/meta")
    fun getGameMeta(@Path("gameId") gameId: String): Call<GameMetaResponse>

    /**
     * Retrofit omits a query parameter whose value is null, so getFulfillmentSync(null) sends the
     * same request as getFulfillmentSyncAll.
     */
    @GET("v5/games/sync/fulfillment")
    fun getFulfillmentSync(@Query("hash") hash: String?): Call<GameFulfillmentSyncResponse>

    @GET("v5/games/sync/fulfillment")
    fun getFulfillmentSyncAll(): Call<GameFulfillmentSyncResponse>

    /**
     * All requested ids go as one string under the key ids, and a null value drops the parameter,
     * leaving a bare v5/games/sync.
     */
    @GET("v5/games/sync")
    fun getGamesSync(@Query("ids") gameId: String?): Call<GameResponse>

    /**
     * The size value is appended as a query parameter, for example size=10, next to the game id in
     * the path.
     */
    @GET("v5/games/{gameId}/leaderboard")
    fun getGameLeaderboard(@Path("gameId") gameId: String, @Query("size") size: Int): Call<LeaderBoardResponse>

    /**
     * The challenge id fills the path and the ChallengeFulfillment is serialized as the PUT body.
     */
    @PUT("v5/games/challenge/{challengeID}/fulfillment")
    fun updateChallengeFulfillment(
        @Path("challengeID") challengeID: String,
        @Body body: ChallengeFulfillment
    ): Call<FulfillmentResponse>

    /**
     * Joining posts a GameParticipationRequest to the participation path, and leaving sends DELETE
     * to the same path with no body.
     */
    @POST("v5/games/{gameId}/participation")
    fun joinGame(@Path("gameId") gameId: String, @Body body: GameParticipationRequest): Call<EmptyResponse>

    @DELETE("v5/games/{gameId}/participation")
    fun leaveGame(@Path("gameId") gameId: String): Call<EmptyResponse>

    /**
     * A null token is left out of the query entirely.
     */
    @GET("v5/sync/likedstories")
    fun getLikedStoriesSync(@Query("token") token: String?): Call<IdCollectionResponse>

    @GET("v5/user/{uid}/connect/following")
    fun getUserFollowing(@Path("uid") uid: Int): Call<IdCollectionResponse>

    @GET("v5/user/{uid}/dashboard")
    fun getUserDashboard(@Path("uid") uid: Int): Call<DashboardResponse>

    // apiPath is a relative path that is inserted without URL-encoding
    @GET("{apiPath}")
    fun getFromPath(@Path("apiPath", encoded = true) apiPath: String, @Query("size") size: Int): Call<LeaderBoardResponse>

    /**
     * The term is encoded as a path value, so a space becomes %20 and a slash becomes %2F rather
     * than starting a new segment. A null token is dropped. The page size key here is spelled
     * pagesize, unlike the pageSize used by the feed calls.
     */
    @GET("v5/search/{term}")
    fun search(
        @Path("term") term: String,
        @Query("token") token: String?,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Call<FeedResponse>

    /**
     * This path ends in a slash, as getFeed's does, while getFeedPage and getFeedByType request
     * the same feed name without one, so their URLs differ by that character. The coordinates are
     * written with Double.toString, for example lat=48.1.
     */
    @GET("v5/feed/{filter}/")
    fun getNearbyFeed(
        @Path("filter") feedName: String,
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Call<FeedResponse>

    @GET("v5/feed/{ftype}/")
    fun getFeed(
        @Path("ftype") feedName: String?,
        @Query("cid") cid: Int,
        @Query("page") page: Int
    ): Call<FeedResponse>

    @GET("v5/feed/{ftype}")
    fun getFeedPage(
        @Path("ftype") feedName: String?,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Call<FeedResponse>

    /**
     * A null ctype is dropped, which leaves only uid, page and pageSize in the query.
     */
    @GET("v5/feed/{ftype}")
    fun getFeedByType(
        @Path("ftype") feedName: String?,
        @Query("uid") uid: Int,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("ctype") ctype: String?
    ): Call<FeedResponse>

    /**
     * Follow and unfollow share one path, and POST adds the connection while DELETE removes it.
     */
    @POST("v5/user/{uid}/connect/follow")
    fun followUser(@Path("uid") uid: Int): Call<EmptyResponse>

    @DELETE("v5/user/{uid}/connect/follow")
    fun unfollowUser(@Path("uid") uid: Int): Call<EmptyResponse>

    @PUT("v5/user/{uid}")
    fun updateUser(@Path("uid") uid: Int, @Body body: ProfileUpdateRequestBody): Call<SimpleResponse>

    /**
     * getUser and getUserByName both fill v5/user/{...}, so a name of notifications produces the
     * same URL as getNotifications.
     */
    @GET("v5/user/{uid}")
    fun getUser(@Path("uid") uid: Int): Call<UserResponse>

    @GET("v5/user/notifications")
    fun getNotifications(): Call<NotificationsResponse>

    @GET("v5/user/{name}")
    fun getUserByName(@Path("name") uid: String?): Call<UserResponse>

    @PUT("v5/user/location")
    fun updateLocation(@Body body: LocationUpdateHttpBody?): Call<SimpleResponse>

    @GET("v5/walkthrough/modules/{module}")
    fun getWalkthroughModule(@Path("module") module: String?): Call<WalkthroughResponse>

    /**
     * Both purchase calls wrap their payload in CoreApiResponse, and the type argument names the
     * payload.
     */
    @POST("v5/iap/purchase/google")
    fun validateGooglePurchase(@Body body: ValidateIapPostBody): Call<CoreApiResponse<ValidateIapPayload>>

    @GET("v5/iap/purchases")
    fun getIapPurchases(): Call<CoreApiResponse<IapPayload>>

    @POST("v5/sync/fcm/token")
    fun registerFcmToken(@Body registration: FirebaseCloudMessagingRegistration?): Call<EmptyResponse>

    @POST("v5/user/notifications/{id}/status")
    fun setNotificationStatus(@Path("id") id: String?): Call<EmptyResponse>

    @POST("v5/account/firebase/installation/{id}")
    fun registerFirebaseInstallation(@Path("id") id: String?): Call<EmptyResponse>

    @GET("v5/validate/galranor/name")
    fun validateGalraNorName(@Query("term") name: String?): Call<ValidateResponse>

    /**
     * The story is sent as a raw Gson JsonObject and the reply stays an unparsed ResponseBody,
     * which the caller has to read and close.
     */
    @POST("v5/story")
    fun createStory(@Body story: JsonObject): Call<ResponseBody>

    @GET("v5/story/{id}")
    fun getStory(@Path("id") storyId: Int, @Query("token") token: String?): Call<DetailStoryResponse>

    /**
     * Removing a vote and voting share v5/story/{id}/vote and differ only by DELETE versus POST.
     */
    @DELETE("v5/story/{id}/vote")
    fun deleteStoryVote(@Path("id") storyId: Int): Call<EmptyResponse>

    @POST("v5/story/{id}/vote")
    fun voteStory(@Path("id") storyId: Int): Call<EmptyResponse>

    @PUT("v5/user/password/change")
    fun changePassword(@Body body: ChangePasswordBody): Call<EmptyResponse>

    @POST("v5/user/homelocation")
    fun setHomeLocation(@Body body: HomeLocationRequestBody): Call<SimpleResponse>

    @POST("v5/user/avatar")
    fun uploadAvatar(@Body body: AvatarRequestBody): Call<ConfirmationResponse>

    @GET("v5/teldalia/sponsorship")
    fun getSponsorship(): Call<SponsorshipResponse>
}
