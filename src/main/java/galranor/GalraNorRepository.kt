/*
 * Wraps each ride-group ("GalraNor") backend call in a Google Play services Task, turning the
 * server's response code into either a typed result or a failed Task. Every public method follows
 * one path: pick an endpoint from ApiClient, convert the call with toTask, then in a
 * continueWithTask step read the body's code and return Tasks.forResult or Tasks.forException. The
 * class holds no fields, so calls share no state. The only required order is inside
 * createGalraNor, where the name check must pass before the create request is sent. Several writes
 * also report success or failure events to AnalyticsTracker with a small JSON payload.
 */
package galranor

import app.analytics.AnalyticsEventName
import app.analytics.AnalyticsTracker
import app.ride.toTask
import app.api.ApiClient
import app.network.errors.ApiStatusCode
import app.galranor.model.GalraNorInvitePayload.GalraNorInviteDTO
import com.seltezo.esrandroid.data.AdminPermissionRequiredException
import com.seltezo.esrandroid.data.ApiException
import com.seltezo.esrandroid.data.ApiValidationFailedException
import com.seltezo.esrandroid.data.MemberRemovalFailed
import com.seltezo.esrandroid.data.response.EmptyResponse
import com.seltezo.esrandroid.data.response.InviteGalraNorMembersDTO
import com.seltezo.esrandroid.data.response.InviteGalraNorMembersResponse
import com.seltezo.esrandroid.data.response.GalraNorCreateResponseDTO
import com.seltezo.esrandroid.dalritec.data.body.HandleInviteBody
import com.seltezo.esrandroid.dalritec.data.body.InviteGalraNorMembersPostBody
import com.seltezo.esrandroid.dalritec.data.body.GalraNorCreatePostBody
import com.seltezo.esrandroid.dalritec.data.body.GalraNorManagePostBody
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorDetailDTO
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorMemberDTO
import com.seltezo.esrandroid.dalritec.data.dto.RideGroupsDTO
import com.seltezo.esrandroid.dalritec.data.response.RiderSuggestionsResponse
import com.seltezo.esrandroid.dalritec.data.response.SuggestionDTO
import org.json.JSONObject
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Has no fields; each method builds its own Task chain and its own analytics payload.
 */
class GalraNorRepository {

    /**
     * Resolves to the invites from the payload only when the call succeeded and the body code
     * equals GENERIC_SUCCESS. Any other outcome fails with a new ApiException, so callers cannot
     * tell a transport failure from a server rejection.
     */
    fun getGalraNorInvite(inviteId: String): Task<GalraNorInviteDTO> {
        return ApiClient.inviteApi().getInvite(inviteId).toTask().continueWithTask { inviteResponse ->
            if (inviteResponse.isSuccessful && inviteResponse.result?.code == ApiStatusCode.GENERIC_SUCCESS.error) {
                // Besides transport success, the status code in the body is compared to
                // GENERIC_SUCCESS as the other reads do.
                Tasks.forResult(inviteResponse.result!!.payload.invites)
            } else {
                Tasks.forException(ApiException())
            }
        }
    }

    /**
     * A failed call, a null body and a non-success code each fail with ApiException; only the
     * payload is handed back.
     */
    fun getGalraNorDetail(groupId: Int): Task<GalraNorDetailDTO> {
        return ApiClient.galraNorApi().getGalraNorDetails(groupId).toTask().continueWithTask { membersResponse ->
            if (membersResponse.exception != null) {
                Tasks.forException(ApiException())
            } else {
                // let runs only when the body is non-null; the elvis branch covers a null body.
                membersResponse.result?.let { galraNorMembersResponse ->
                    if (galraNorMembersResponse.code == ApiStatusCode.GENERIC_SUCCESS.error) {
                        Tasks.forResult(galraNorMembersResponse.payload)
                    } else {
                        Tasks.forException(ApiException())
                    }
                } ?: Tasks.forException(ApiException())
            }
        }
    }

    /**
     * Uses isSuccessful rather than exception for the first check; the result is read only after
     * that check passes.
     */
    fun getRideGroups(): Task<RideGroupsDTO> {
        return ApiClient.galraNorApi().getRideGroups().toTask().continueWithTask { groupsResponse ->
            if (!groupsResponse.isSuccessful) { Tasks.forException(ApiException()) }
            else {
                groupsResponse.result?.let { rideGroupsResponse ->
                    if (rideGroupsResponse.code == ApiStatusCode.GENERIC_SUCCESS.error) {
                        Tasks.forResult(rideGroupsResponse.payload)
                    } else {
                        Tasks.forException(ApiException())
                    }
                } ?: Tasks.forException(ApiException())
            }
        }
    }

    /**
     * Same mapping as getGalraNorDetail, but the endpoint takes no group id. The nested ifs
     * replace let/elvis and cover the same three failure cases.
     */
    fun getCurrentGalraNor(): Task<GalraNorDetailDTO> {
        return ApiClient.galraNorApi().getGalraNorDetailsAll().toTask().continueWithTask { membersResponse ->
            if (membersResponse.exception != null) {
                Tasks.forException(ApiException())
            } else {
                val resp = membersResponse.result
                if (resp != null) {
                    if (resp.code == ApiStatusCode.GENERIC_SUCCESS.error) {
                        Tasks.forResult(resp.payload)
                    } else {
                        Tasks.forException(ApiException())
                    }
                } else {
                    Tasks.forException(ApiException())
                }
            }
        }
    }

    /**
     * A null result or any non-success code becomes ApiException. The API takes groupId first and
     * name second, the reverse of this method's parameters.
     */
    fun getRiderSuggestions(name: String, groupId: Int): Task<ArrayList<SuggestionDTO>> {
        return ApiClient.galraNorApi().getRiderSuggestions(groupId, name).toTask().continueWithTask { userSuggestionResponse ->
            if (userSuggestionResponse.result != null && (userSuggestionResponse.result as RiderSuggestionsResponse).code == ApiStatusCode.GENERIC_SUCCESS.error) {
                Tasks.forResult((userSuggestionResponse.result as RiderSuggestionsResponse).payload)
            } else {
                Tasks.forException(ApiException())
            }
        }
    }

    /**
     * inviteIDs may be null; the body is built before the request and carries the list as given.
     */
    fun inviteGalraNorMembers(groupId: Int, inviteIDs: List<Int>?): Task<InviteGalraNorMembersDTO> {
        val postBody = InviteGalraNorMembersPostBody(groupId, inviteIDs)

        return ApiClient.galraNorApi().inviteGalraNorMembers(postBody).toTask().continueWithTask { inviteResponse ->
            val analyticsJSONData = JSONObject().apply {
                put("group_id", groupId)
                put("user_id", inviteIDs?.get(0))
            }

            (inviteResponse.result as InviteGalraNorMembersResponse?)?.let {
                // return@continueWithTask leaves the whole continuation from inside let, so the
                // trailing forException only runs for a null body.
                return@continueWithTask when (ApiStatusCode.fromCode(it.code)) {
                    ApiStatusCode.GENERIC_SUCCESS -> {
                        AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude).track(AnalyticsEventName.RIDE_GROUP_INVITE_MEMBER_SUCCESSFUL, analyticsJSONData)
                        Tasks.forResult(it.payload)
                    }
                    // The admin-permission code gets its own exception type, so callers can react
                    // differently than to other failures. Both failure branches add the raw code
                    // under "exception" before tracking.
                    ApiStatusCode.RIDE_GROUP_ADMIN_PERMISSION_REQUIRED -> {
                        analyticsJSONData.put("exception", it.code)
                        AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude).track(AnalyticsEventName.RIDE_GROUP_INVITE_MEMBER_FAILED, analyticsJSONData)

                        Tasks.forException(AdminPermissionRequiredException())
                    }
                    else -> {
                        analyticsJSONData.put("exception", it.code)
                        AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude).track(AnalyticsEventName.RIDE_GROUP_INVITE_MEMBER_FAILED, analyticsJSONData)

                        Tasks.forException(ApiException())
                    }
                }
            }

            Tasks.forException(ApiException())
        }
    }

    /**
     * Join reuses the manage endpoint with only the group id. The Task resolves to true only when
     * the call succeeded, the body is present and its code is GENERIC_SUCCESS; it never resolves
     * to false, because every other case fails.
     */
    fun joinGalraNor(groupId: Int): Task<Boolean> {
        return ApiClient.galraNorApi().manageGalraNor(GalraNorManagePostBody(groupId)).toTask().continueWithTask { joinResponse ->
            if (joinResponse.isSuccessful && joinResponse.result != null && (joinResponse.result as EmptyResponse).code == ApiStatusCode.GENERIC_SUCCESS.error) {
                Tasks.forResult(true)
            } else {
                Tasks.forException(ApiException())
            }
        }
    }

    /**
     * Success here is RIDE_GROUP_LEAVE_GROUP, not GENERIC_SUCCESS. The two known failure codes map
     * to distinct exception types, and a null body or unknown code falls through to ApiException.
     * No analytics are sent.
     */
    fun leaveGalraNor(groupId: Int): Task<Boolean> {
        return ApiClient.galraNorApi().removeGalraNorAdmin(groupId).toTask().continueWithTask { leaveResponse ->
            leaveResponse.result?.let {
                return@continueWithTask when(ApiStatusCode.fromCode(it.code)) {
                    ApiStatusCode.RIDE_GROUP_LEAVE_GROUP -> Tasks.forResult(true)
                    ApiStatusCode.RIDE_GROUP_ADMIN_PERMISSION_REQUIRED -> Tasks.forException(AdminPermissionRequiredException())
                    ApiStatusCode.RIDE_GROUP_REMOVE_MEMBER_FAILED -> Tasks.forException(MemberRemovalFailed())
                    else -> Tasks.forException(ApiException())
                }
            }

            Tasks.forException(ApiException())
        }
    }

    /**
     * Parameters come as memberId, groupId, but the API call takes groupId first.
     */
    fun removeGalraNorMember(memberId: Int, groupId: Int): Task<Boolean> {
        return ApiClient.galraNorApi().removeGalraNorMember(groupId, memberId).toTask().continueWithTask { removeResponse ->
            removeResponse.result?.let {
                // The JSON is built once per response and passed through also, so the when can add
                // the "exception" key to the same object before tracking.
                JSONObject().apply {
                    put("group_id", groupId)
                    put("user_id", memberId)
                }.also { analyticsJSONData ->
                    return@continueWithTask when(ApiStatusCode.fromCode(it.code)) {
                        // Only RIDE_GROUP_MEMBER_REMOVED_ALT counts as removed.
                        // RIDE_GROUP_REMOVE_MEMBER_FAILED resolves to false rather than failing,
                        // so callers get three outcomes: true, false, or a failed Task.
                        ApiStatusCode.RIDE_GROUP_MEMBER_REMOVED_ALT -> {
                            AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude).track(AnalyticsEventName.RIDE_GROUP_REMOVE_MEMBER_SUCCESSFUL, analyticsJSONData)
                            Tasks.forResult(true)
                        }
                        ApiStatusCode.RIDE_GROUP_REMOVE_MEMBER_FAILED -> {
                            analyticsJSONData.put("exception", it.code)

                            AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude).track(AnalyticsEventName.RIDE_GROUP_REMOVE_MEMBER_FAILED, analyticsJSONData)

                            Tasks.forResult(false)
                        }
                        else -> {
                            analyticsJSONData.put("exception", it.code)
                            AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude).track(AnalyticsEventName.RIDE_GROUP_REMOVE_MEMBER_FAILED, analyticsJSONData)

                            Tasks.forException(ApiException())
                        }
                    }
                }
            }

            Tasks.forException(ApiException())
        }
    }

    /**
     * The accept flag picks the action string sent in the body. Example: accept = false sends
     * "reject", and a RIDE_GROUP_INVITATION_SUCCESS reply still resolves to true without any
     * analytics event.
     */
    fun respondToInvite(groupId: Int, inviteId: String, accept: Boolean): Task<Boolean> {
        val action = if (accept) "accept" else "reject"
        val postBody = HandleInviteBody(inviteId, action)

        return ApiClient.galraNorApi().respondToInvite(postBody).toTask().continueWithTask { inviteAcceptResponse ->

            inviteAcceptResponse.result?.let {
                return@continueWithTask JSONObject().apply {
                    put("group_id", groupId)
                }.let { analyticsJSONData ->
                    when(ApiStatusCode.fromCode(it.code)) {
                        ApiStatusCode.RIDE_GROUP_INVITATION_SUCCESS -> {
                            // Analytics are sent only for accepts, on both success and failure;
                            // rejects are never tracked.
                            if (accept) {
                                AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude).track(AnalyticsEventName.RIDE_GROUP_JOIN_GROUP_SUCCESSFUL, analyticsJSONData)
                            }

                            Tasks.forResult(true)
                        }
                        // An invalid invitation is a normal false result, not an exception.
                        ApiStatusCode.RIDE_GROUP_INVALID_INVITATION -> {
                            if (accept) {
                                analyticsJSONData.put("exception", it.code)

                                AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude).track(AnalyticsEventName.RIDE_GROUP_JOIN_GROUP_FAILED, analyticsJSONData)
                            }

                            Tasks.forResult(false)
                        }
                        else -> {
                            if (accept) {
                                analyticsJSONData.put("exception", it.code)

                                AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude).track(AnalyticsEventName.RIDE_GROUP_JOIN_GROUP_FAILED, analyticsJSONData)
                            }

                            Tasks.forException(ApiException())
                        }
                    }
                }
            }

            Tasks.forException(ApiException())
        }
    }

    /**
     * GENERIC_SUCCESS gives true, and two codes, admin permission required and unable to cancel,
     * resolve to false. Anything else, or a null body, fails. Here the returns sit inside each
     * when branch instead of before the when.
     */
    fun cancelGalraNorInvite(memberId: Int, groupId: Int): Task<Boolean> {
        return ApiClient.galraNorApi().removeGalraNorAdminMember(groupId, memberId).toTask().continueWithTask { removeResponse ->
            removeResponse.result?.let {
                when(ApiStatusCode.fromCode(it.code)) {
                    ApiStatusCode.GENERIC_SUCCESS -> return@continueWithTask Tasks.forResult(true)
                    ApiStatusCode.RIDE_GROUP_ADMIN_PERMISSION_REQUIRED, ApiStatusCode.RIDE_GROUP_UNABLE_CANCEL_INVITE -> return@continueWithTask Tasks.forResult(false)
                    else -> return@continueWithTask Tasks.forException(ApiException())
                }
            }
            Tasks.forException(ApiException())
        }
    }

    /**
     * Private first step of createGalraNor. A success code with payload.valid false fails with
     * ApiValidationFailedException, which keeps an unaccepted name apart from server or transport
     * errors; those fail with ApiException.
     */
    private fun validateGalraNorName(name: String): Task<Boolean> {
        return ApiClient.galraNorApi().validateGalraNorName(name).toTask().continueWithTask { validationResponse ->
            validationResponse.result?.let {
                return@continueWithTask when(it.code) {
                    ApiStatusCode.GENERIC_SUCCESS.error -> {
                        if (validationResponse.result!!.payload.valid) {
                            Tasks.forResult(true)
                        } else {
                            Tasks.forException(ApiValidationFailedException())
                        }
                    }
                    else -> Tasks.forException(ApiException())
                }
            }

            Tasks.forException(ApiException())
        }
    }

    /**
     * Shared by both continuations; it starts empty and never gets a group id.
     */
    fun createGalraNor(name: String): Task<GalraNorCreateResponseDTO> {
        val analyticsJSONData = JSONObject()

        // The create request is sent only if validation succeeded and returned true; && stops
        // before the result is read when validation failed. Otherwise the chain carries an
        // ApiValidationFailedException into the next step.
        return validateGalraNorName(name).continueWithTask { validationResponse ->
            if (validationResponse.isSuccessful && validationResponse.result as Boolean) {
                ApiClient.galraNorApi().createGalraNor(GalraNorCreatePostBody(name)).toTask()
            } else {
                Tasks.forException(ApiValidationFailedException())
            }
        }.continueWithTask { createResponse ->
            analyticsJSONData.put("exception", createResponse.result?.code)

            // The "exception" key is set from the code before branching, so on success it holds
            // the success code too, though no event is tracked then.
            createResponse.result?.let {
                when(ApiStatusCode.fromCode(it.code)) {
                    // Creation success uses RIDE_GROUP_CREATE_SUCCESS and returns the payload with
                    // no analytics event.
                    ApiStatusCode.RIDE_GROUP_CREATE_SUCCESS -> {
                        return@continueWithTask Tasks.forResult(it.payload)
                    }
                    // A duplicate name gets the same exception type as a failed validation, so
                    // callers see one error for both name problems.
                    ApiStatusCode.RIDE_GROUP_DUPLICATE_NAME_FAILURE -> {
                        AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude).track(AnalyticsEventName.RIDE_GROUP_CREATE_FAILED, analyticsJSONData)
                        return@continueWithTask Tasks.forException(ApiValidationFailedException())
                    }
                    else -> {
                        AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude).track(AnalyticsEventName.RIDE_GROUP_CREATE_FAILED, analyticsJSONData)
                        return@continueWithTask Tasks.forException(ApiException())
                    }
                }
            }

            // Reached only when the create body is null; it is tracked as a failure like the other
            // non-success cases.
            AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude).track(AnalyticsEventName.RIDE_GROUP_CREATE_FAILED, analyticsJSONData)
            Tasks.forException(ApiException())
        }
    }

    fun deleteGalraNor(groupId: Int): Task<Boolean> {
        // Built before the request so every branch reports the same group id.
        val analyticsJSONData = JSONObject().apply {
            put("group_id", groupId)
        }

        return ApiClient.galraNorApi().deleteGalraNor(groupId).toTask().continueWithTask { removeResponse ->

            removeResponse.result?.let {
                return@continueWithTask when(ApiStatusCode.fromCode(it.code)) {
                    ApiStatusCode.GENERIC_SUCCESS -> {
                        AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude).track(AnalyticsEventName.RIDE_GROUP_DELETE_GROUP_SUCCESSFUL, analyticsJSONData)
                        Tasks.forResult(true)
                    }
                    // Permission and unable-to-remove codes resolve to false with a failure event,
                    // matching cancelGalraNorInvite's soft-failure style. Other codes fail the
                    // Task.
                    ApiStatusCode.RIDE_GROUP_ADMIN_PERMISSION_REQUIRED, ApiStatusCode.RIDE_GROUP_UNABLE_TO_REMOVED -> {
                        analyticsJSONData.put("exception", it.code)
                        AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude).track(AnalyticsEventName.RIDE_GROUP_DELETE_GROUP_FAILED, analyticsJSONData)

                        Tasks.forResult(false)
                    }
                    else -> {
                        analyticsJSONData.put("exception", it.code)
                        AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude).track(AnalyticsEventName.RIDE_GROUP_DELETE_GROUP_FAILED, analyticsJSONData)

                        Tasks.forException(ApiException())
                    }
                }
            }

            Tasks.forException(ApiException())
        }
    }

    /**
     * Checks exception before result because reading the result of a failed Task throws. Unlike
     * the other reads, it forwards the original exception instead of replacing it with
     * ApiException, and it does not check the response code at all.
     */
    fun getActiveRideGroups(): Task<ArrayList<GalraNorMemberDTO>> {
        return ApiClient.galraNorApi().getActiveGalraNor().toTask().continueWithTask { activeMemberResponse ->
            if (activeMemberResponse.exception != null || activeMemberResponse.result == null) {
                Tasks.forException(activeMemberResponse.exception ?: ApiException())
            } else {
                Tasks.forResult(activeMemberResponse.result!!.payload)
            }
        }
    }
}
