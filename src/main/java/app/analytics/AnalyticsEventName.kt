/*
 * Maps each analytics event constant to the string stored in amplitude, which is the only
 * per-constant data. Constants are grouped by screen or feature, and their names mix PascalCase
 * and upper snake case. Callers reach the string through amplitude or the five accessors at the
 * end, which all return it unchanged. Several constants share one string, so the string alone
 * cannot tell which constant produced it. Looking a constant up with valueOf uses its declared
 * name, such as "ScreenGoRide", never its string "go_ride_screen".
 */
package app.analytics

/**
 * amplitude is fixed at construction and every accessor below reads it. Editing a constant's
 * string here changes what every caller gets, while renaming a constant changes only its name and
 * valueOf lookups.
 */
enum class AnalyticsEventName(val amplitude: String) {
    /**
     * Declaration order sets each constant's ordinal and its place in values(), so inserting a
     * constant anywhere shifts the ordinal of every constant after it.
     */
    ApplicationStartup("startup"),
    ApplicationMemoryWarning("memory_warning"),
    ApplicationTermination("termination"),

    LOGIN_SUCCESSFUL("login_successful"),
    LOGIN_FAILED("login_failed"),
    /**
     * Each sign-in route has its own failure string, so LOGIN_FAILED and per-provider ones such as
     * LOGIN_GOOGLE_FAILED are reported apart; the signup group below mirrors this.
     */
    LOGIN_ESR_FAILED("login_esr_failed"),
    LOGIN_GOOGLE_FAILED("login_google_failed"),
    LOGIN_APPLE_FAILED("login_apple_failed"),
    LOGIN_FACEBOOK_FAILED("login_facebook_failed"),
    SIGN_UP_SUCCESSFUL("signup_successful"),
    SIGN_UP_FAILED("signup_failed"),
    SIGN_UP_ESR_FAILED("signup_esr_failed"),
    SIGN_UP_GOOGLE_FAILED("signup_google_failed"),
    SIGN_UP_APPLE_FAILED("signup_apple_failed"),
    SIGN_UP_FACEBOOK_FAILED("signup_facebook_failed"),

    BUTTON_TAP_LOGIN("tap_login_button"),
    BUTTON_TAP_SIGNUP("tap_signup_button"),

    SCREEN_LANDING("landing_screen"),
    BUTTON_TAP_TAKE_TOUR("tap_take_tour_button"),

    /**
     * The auth-provider and email screens each have a login and a signup constant whose strings
     * differ only by suffix, e.g. auth_provider_screen_login versus auth_provider_screen_signup.
     */
    SCREEN_AUTHPROVIDER_LOGIN("auth_provider_screen_login"),
    SCREEN_AUTHPROVIDER_SIGNUP("auth_provider_screen_signup"),
    BUTTON_TAP_EMAIL("tap_email_button"),
    BUTTON_TAP_APPLE("tap_apple_button"),
    BUTTON_TAP_GOOGLE("tap_google_button"),
    BUTTON_TAP_FACEBOOK("tap_facebook_button"),

    SCREEN_EMAIL_LOGIN("email_screen_login"),
    SCREEN_EMAIL_SIGNUP("email_screen_signup"),
    BUTTON_TAP_FORGOT_PASSWORD("tap_forgot_password_button"),

    SCREEN_RESET_PASSWORD("reset_password_screen"),
    BUTTON_TAP_RESET_PASSWORD("tap_reset_password_button"),
    RESET_PASSWORD_SUCCESSFUL("reset_password_successful"),
    RESET_PASSWORD_FAILED("reset_password_failed"),

    SCREEN_CHECK_INBOX("check_inbox_screen"),
    BUTTON_RETURN_TO_LOGIN("tap_return_to_login"),

    SCREEN_FIRSTNAME_LASTNAME("choose_first_and_last_name_screen"),
    SCREEN_CHOOSE_USERNAME("choose_username_screen"),
    BUTTON_TAP_CREATE_ACCOUNT("tap_create_account_button"),

    SCREEN_LOCATION_PERMISSION("location_permission_screen"),
    SCREEN_NOTIFICATION_PERMISSION("notification_permission_screen"),
    SCREEN_MOTION_PERMISSION("motion_permission_screen"),
    BUTTON_TAP_ALLOW_PERMISSION("tap_allow_permission_button"),
    BUTTON_TAP_DENY_PERMISSION("tap_deny_permission_button"),

    ScreenGoRide("go_ride_screen"),
    /**
     * Shares "add_bike_alert_dialog" with DialogAddBike, so an event from either carries the same
     * string.
     */
    AlertAddBike("add_bike_alert_dialog"),
    OrientationChange("go_ride_orientation_change"),

    ScreenSaveRide("save_ride_screen"),
    TapDiscardRideButton("tap_discard_ride_button"),
    /**
     * Same string as TAP_SAVE_RIDE_BUTTON in the last group of the enum.
     */
    TapSaveRideButton("tap_save_ride_button" ),
    SaveRideSuccessful("save_ride_successfully"),

    TapSettingsButton("tap_settings"),
    TapAutoRecenterButton("tap_autorecenter_button"),
    TapCreatePlaceButton("tap_create_place_button"),
    TapDalriTecButton("tap_group_ride_button"),
    TapChallengeProgressButton("tap_open_distance_progress_button"),
    TapStartRecording("tap_start_recording_button"),
    TapPauseRecording("tap_pause_recording_button"),
    TapResumeRecording("tap_resume_recording_button"),
    TapEndRideButton("tap_end_ride_button"),
    TapRecordWithoutBikeButton("tap_record_without_bike_button"),
    ActionTapWhatsNewWalkthrough("tap_whats_new_walkthrough"),

    BottomDialogContent("content_bottom_sheet"),
    BottomDialogSavedRide("saved_ride_bottom_sheet"),
    BottomDialogRider("user_bottom_sheet"),
    BottomDialogChallengeProgress("challenge_progress_bottom_sheet"),
    BottomDialogChallenge("challenge_bottom_sheet"),

    BUTTON_TAP_NEXT("tap_next_button"),

    SCREEN_TERMS_DIALOG("terms_and_privacy_dialog"),
    /**
     * Both strings here recur: the terms string also belongs to TapTerms, and the privacy string
     * to TapPrivacy and ActionTapShowPriPol, three constants in all.
     */
    BUTTON_OPEN_TERMS("tap_terms_and_conditions_button"),
    BUTTON_OPEN_PRIVACY("tap_privacy_policy_button"),
    BUTTON_ACCEPT_TOS("tap_accept_tos_button"),
    BUTTON_DECLINE_TOS("tap_decline_tos_button"),

    //Teldalia
    ScreenManageTeldalia("teldalia_manager_screen"),
    SCREEN_TELDALIA_PURCHASE("teldalia_purchase"),
    /**
     * AddContactFailed and CLAddContactFailed carry the identical string "add_contact_failed".
     */
    AddContactFailed("add_contact_failed"),
    CLAddContactFailed("add_contact_failed"),
    CLAddPhoneNumberField("add_phone_number_failed"),
    ActionTapTeldaliaWalkthroughName("tap_teldalia_walkthrough_name"),
    ActionTapManageClSponsorBannerAction("tap_manage_cl_sponsor_banner_action"),
    ActionTapSilentCrashed("tap_silent_crashed"),
    ActionTapEnableTeldalia("tap_cl_status_on"),
    ActionTapDisableTeldalia("tap_cl_status_off"),
    CLAlertDialogAddPhoneEmergencyContact("alert_dialog_add_phone_emergency_contact"),
    CLAlertDialogAddPhone("alert_dialog_add_phone"),
    ActionTapFNOCTermsAgree("tap_teldalia_terms_agree"),
    ActionTapFNOCTermsDisagree("tap_teldalia_terms_disagree"),
    ActionTapCLTest("tap_teldalia_test"),

    ScreenEditContact("edit_contact_screen"),
    ScreenExplore("explore_screen"),

    ScreenFeedFeatured("featured_feed_screen"),
    ScreenFeedFresh("fresh_feed_screen"),
    ScreenFeedLocation("location_feed_screen"),
    ScreenNearby("nearby_feed_screen"),
    ScreenFeedTeam("team_feed_screen"),
    ScreenBookmarks("bookmarks_feed_screen"),
    TapShowBookmarks("tap_show_bookmarks"),
    TapShowMessages("tap_show_messages"),
    ScreenFeedSearch("search_feed_screen"),
    ScreenFeedComments("comments_feed_screen"),

    ScreenFeedUserPosts("usersposts_feed_screen"),
    ScreenFeedUserBikes("usersbikes_feed_screen"),
    ScreenFeedUserRoutes("userroutes_feed_screen"),
    ScreenFeedUserGarage("usergarage_feed_screen"),

    ScreenFeedUserFriends("userfriends_feed_screen"),
    ScreenFeedUserFollowers("userfollowers_feed_screen"),
    ScreenFeedUserFollowing("userfollowing_feed_screen"),
    ScreenSearch("explore_search_screen"),

    ScreenFeedInboxMessages("inbox_feed_screen"),
    ScreenFeedSentMessages("sent_feed_screen"),

    /**
     * Second holder of "add_bike_alert_dialog" after AlertAddBike, so events from either look
     * alike.
     */
    DialogAddBike("add_bike_alert_dialog"),

    SCREEN_GAMING_HOME("gaming_landing_screen"),
    SCREEN_GAMING_GAME_DETAIL("game_detail_screen"),
    SCREEN_GAMING_RULES("game_rules_overlay"),
    SCREEN_GAMING_LEADERBOARD("game_leaderboard"),
    SCREEN_CHALLENGE_GROUP("challenge_group_screen"),
    SCREEN_CHALLENGE_ROOT("challenge_landing_screen"),
    SCREEN_CHALLENGE_DETAIL( "challenge_detail_screen"),
    SCREEN_GAMING_CHALLENGES_HUD ("challenges_hud"),
    SCREEN_GAMING_REWARD_POPUP("challenge_reward_popup"),
    GAMING_HISTORY_SEE_ALL("tap_history_see_all"),
    GAME_TAP("tap_featured_game_item"),
    TAP_GAMING_OFFICIAL_RULES("tap_official_rules_button"),
    GAMING_LEADERBOARD_SEE_ALL("tap_leaderboard_see_all"),

    /**
     * Shares "tap_cancel_button" with ActionTapCancel in the account and privacy group.
     */
    BUTTON_CANCEL("tap_cancel_button"),
    TAP_PLACE("tap_place"),
    TAP_CHALLENGE_CHECKIN("tap_checkin"),
    DISMISS_REWARD("tap_dismiss_reward"),
    TAP_GAME_LEADERBOARD_USER("tap_leaderboard_user_item"),
    JOIN_GAME( "join_game"),
    LEAVE_GAME( "leave_game"),

    //API and IAP
    UPLOAD_STARTED("upload_started"),
    /**
     * API_SUCCESS and API_FAILED are generic outcome strings, while later groups have per-action
     * pairs such as create_motorcycle_successful and create_motorcycle_failed.
     */
    API_SUCCESS("api_success"),
    API_FAILED("api_failed"),
    IAP_STARTED("iap_started"),
    /**
     * Constant names and strings need not match word for word: IAP_SUCCESS sends "iap_successful".
     */
    IAP_SUCCESS("iap_successful"),
    IAP_FAILED("iap_failed"),
    IAP_STORE_LOOKUP("iap_google_account_lookup"),
    IAP_STORE_LOOKUP_FAILURE("iap_google_account_lookup_failure"),
    /**
     * iapEsrQuery and iapGoogleQuery use lower camel case names, which Kotlin allows for
     * constants; their strings keep the same snake case as the rest.
     */
    iapEsrQuery("iap_esr_check"),
    iapGoogleQuery("iap_google_check"),
    CHALLENGE_COMPLETED_LOCALLY("challenge_completed"),
    TASK_FULFILLED_LOCALLY("task_fulfilled"),
    PUSH_NOTIFICATION_OPEN("push_notification_open"),
    VISIT_TASK_HUD_SHOWN("visit_task_hud_shown"),


    PROFILE_TAP_FOLLOWING_BUTTON("tap_following_button"),
    PROFILE_TAP_FOLLOWERS_BUTTON("tap_followers_button"),
    PROFILE_TAP_EDIT_PROFILE_BUTTON("tap_edit_profile_button"),
    /**
     * The follow and unfollow strings are also used by TapFollowButton and TapUnfollowButton
     * further down.
     */
    PROFILE_TAP_FOLLOW_BUTTON("tap_follow_button"),
    PROFILE_TAP_UNFOLLOW_BUTTON("tap_unfollow_button"),

    TapEsrStore("tap_esr_store"),
    TapWhatsNew("tap_whats_new"),
    ChangeUnitsMeasure("change_units_of_measure"),
    TapGetSupport("tap_get_support"),
    TapInviteFriends("tap_invite_friends"),
    TapPrivacy("tap_privacy_policy_button"),
    TapTerms("tap_terms_and_conditions_button"),
    TapLogout("tap_logout_button"),
    TapRateUs("tap_rate_us"),
    TapHelp("tap_help"),
    MapTypeChanged("change_map_type"),
    ActionProfileEditAvatarSuccess("update_avatar_successful"),
    ActionProfileEditAvatarFailed("update_avatar_failed"),
    ActionProfileEditLocationSuccess("update_home_location_successful"),
    ActionProfileEditLocationFailed("update_home_location_failed"),
    ApiProfileEditSuccess("save_profile_successful"),
    ApiProfileEditFailed("save_profile_failed"),
    TapProfileEditSave("tap_save_profile_button"),
    TapAvatarChange("tap_change_avatar_button"),
    ScreenProfile("profile_screen"),
    ScreenDashboard("profile_dashboard_screen"),
    ScreenSavedRides("saved_rides_screen"),
    ScreenMyGarage("profile_garage_screen"),
    ScreenFollowing("profile_following_screen"),
    ScreenFollowers("profile_followers_screen"),
    ScreenProfileEdit("edit_profile_screen"),
    SettingsScreen("settings_screen"),
    TapAddBike("tap_add_bike_button"),

    SCREEN_RIDE_GROUP_LANDING("ride_group_landing_screen"),
    SCREEN_RIDE_GROUP_CREATE("ride_group_create_screen"),
    SCREEN_RIDE_GROUP_ADD_MEMBER("ride_group_add_member_screen"),
    SCREEN_RIDE_GROUP_DETAIL("ride_group_detail_screen"),
    SCREEN_RIDE_GROUP_INVITE("ride_group_invite_screen"),

    /**
     * LocationShareState and BackgroundServiceState carry tap strings despite their names; the
     * enum itself holds no on/off value, only the string.
     */
    LocationShareState("tap_share_location_button"),
    BackgroundServiceState("tap_background_service_button"),
    TAP_RIDE_GROUP_ITEM("tap_ride_group_item"),
    TAP_RIDE_CREATE_GROUP("tap_create_ride_group_button"),
    TAP_INVITE_BUTTON("tap_invite_button"),
    TAP_ACTIVATE_GROUP_BUTTON("tap_activate_group_button"),
    TAP_USER_ITEM("tap_user_item"),
    TAP_REMOVE_MEMBER_BUTTON("tap_remove_member_button"),
    TAP_JOIN_GROUP_BUTTON("tap_join_group_button"),
    /**
     * Shares "tap_decline_button" with ActionTapDecline.
     */
    TAP_DECLINE_BUTTON("tap_decline_button"),
    SEARCH_RIDER("search_rider"),
    /**
     * Unlike the rest, this string ends in a colon, the same shape as the prefix values the event
     * classes return, such as "challenge:".
     */
    RIDE_GROUP_EVENT("ride_group:"),
    RIDE_GROUP_INVITE_MEMBER_SUCCESSFUL("invite_member_successful"),
    RIDE_GROUP_INVITE_MEMBER_FAILED("invite_member_failed"),
    RIDE_GROUP_DELETE_GROUP_SUCCESSFUL("delete_group_successful"),
    RIDE_GROUP_DELETE_GROUP_FAILED("delete_group_failed"),
    RIDE_GROUP_REMOVE_MEMBER_SUCCESSFUL("remove_member_successful"),
    RIDE_GROUP_REMOVE_MEMBER_FAILED("remove_member_failed"),
    RIDE_GROUP_CREATE_SUCCESSFUL("create_ride_group_successful"),
    RIDE_GROUP_CREATE_FAILED("create_ride_group_failed"),
    RIDE_GROUP_JOIN_GROUP_SUCCESSFUL("join_group_successful"),
    RIDE_GROUP_JOIN_GROUP_FAILED("join_group_failed"),

    CREATE_MOTORCYCLE_SUCCESSFUL("create_motorcycle_successful"),
    CREATE_MOTORCYCLE_FAILED("create_motorcycle_failed"),
    SYNC_MOTORCYCLE_SUCCESSFUL("sync_motorcycle_successful"),
    SYNC_MOTORCYCLE_FAILED("sync_motorcycle_failed"),
    /**
     * Motorcycle sync has a third outcome besides success and failure, with its own string
     * sync_motorcycle_not_required.
     */
    SYNC_MOTORCYCLE_NOT_REQUIRED("sync_motorcycle_not_required"),
    MQTT_CONNECTED("mqtt_connected"),
    MQTT_DISCONNECTED("mqtt_disconnected"),
    LOCATION_CHECKIN("location_checkin"),

    TapRenneNiaButtton("tap_sync_ride_button"),
    TapRideRemoveButton("tap_remove_ride_from_device_button"),
    TapRideDeleteButton("tap_delete_ride_button"),
    TapCreatePost("tap_create_post_button"),

    ScreenSavedRideDetail("saved_ride_detail_screen"),
    UPLOAD_FULFILLMENT_TASK("upload_fulfillment_task"),
    /**
     * Install-referrer outcomes: one string for the referrer install and two for an unsupported
     * feature and an unavailable service.
     */
    INSTALL_APP_USING_REFERRER_URL("install_app_using_referrer_url"),
    INSTALL_APP_REFERRER_FEATURE_NOT_SUPPORTED("install_app_referrer_feature_not_supported"),
    INSTALL_APP_REFERRER_SERVICE_NOT_AVAILABLE("install_app_referer_service_not_available"),

    TAP_UPLOAD_RIDE_BUTTON("tap_upload_ride_button"),

    ScreenDetailStory("story_detail_screen"),
    ScreenGamesPlaceDetail("challenge_place_detail_screen"),
    ScreenNearbyMySpin("nearby_screen_myspin"),
    ScreenFollowerFollowing("followers_following_screen"),
    TapTab("tap_tab"),

    TapShareButton("tap_share_button"),
    TapLikeButton("tap_like_button"),
    TapUnlikeButton("tap_unlike_button"),
    TapReplyButton("tap_reply_button"),
    TapMenuButton("tap_menu_button"),
    TapImageGallery("tap_image_for_gallery"),
    TapPostCommentButton("tap_post_comment_button"),
    TapViewButton("tap_open_view_button"),
    TapAddBookmark("tap_add_bookmark_button"),
    TapRemoveBookmark("tap_remove_bookmark_button"),
    TapDeleteButton("tap_delete_button"),
    TapEditButton("tap_edit_buton"),
    TapSearchButton("tap_search_button"),
    TapFollowButton("tap_follow_button"),
    TapUnfollowButton("tap_unfollow_button"),
    TapCreateMessageButton("tap_send_message_button"),
    TapAddToMapButton("tap_add_to_map_button"),
    TapRemoveFromMapButton("tap_remove_from_map_button"),
    TapFabViewNearby("tap_nearby"),
    /**
     * Map pins, group pins, always-on and cellular upload each use a pair of constants, one per
     * direction, with show/hide or enable/disable strings.
     */
    ShowMapPins("show_map_pins"),
    HideMapPins("hide_map_pins"),

    ShowGroupPins("show_group_pins"),
    HideGroupPins("hide_group_pins"),

    EnableGoRideAlwaysOn("enable_go_ride_always_on"),
    DisableGoRideAlwaysOn("disable_go_ride_always_on"),

    EnableCellularUpload("enable_cellular_upload"),
    DisableCellularUpload("disable_cellular_upload"),

    TapTeldaLia("tap_teldalia_button"),
    TapMapMarker("tap_map_marker"),

    ContentListCard("nearby_result_bottom_sheet"),

    DialogConfirmReplaceExpandedRoute("expand_route_alert_dialog"),
    /**
     * Generic allow and deny strings: BUTTON_TAP_ALLOW and BUTTON_TAP_DENY at the end of this
     * group carry the same two values.
     */
    TapConfirmReplaceExpandedRoute("tap_allow_button"),
    TapDenyReplaceExpandedRoute("tap_deny_button"),
    TapExpandOnMap("tap_expand_on_map"),
    TapCollapseOnMap("tap_collapse_on_map"),
    TapOpenProfile("tap_open_profile_button"),

    //Account and privacy
    TapChangePassword("tap_change_password"),
    ActionChangePasswordFailed("password_change_failed"),
    ActionChangePasswordSuccess("password_change_success"),
    ScreenChangePassword("change_password_screen"),
    ProfileFetchSuccess("fetch_profile_successful"),
    ProfileFetchFailed("fetch_profile_failed"),
    ScreenPrivacyAndTerms("privacy_and_terms_screen"),
    ActionShowPrivacyAndTerms("tap_privacy_and_terms_button"),
    /**
     * ActionTapShowPriPol repeats the privacy-policy string of BUTTON_OPEN_PRIVACY and TapPrivacy,
     * while ActionShowTerms below uses tap_terms_of_use_button, apart from the
     * tap_terms_and_conditions_button of TapTerms.
     */
    ActionTapShowPriPol("tap_privacy_policy_button"),
    ActionShowTerms("tap_terms_of_use_button"),
    /**
     * The do-not-sell toggle is split into two constants, one per direction, whose strings begin
     * toggle_on and toggle_off.
     */
    ActionPrivacyDoNotSellData("toggle_on_do_not_sell_my_data"),
    ActionPrivacyDoSellData("toggle_off_do_not_sell_my_data"),
    ActionPrivacyExportMyData("tap_export_my_data_button"),
    ActionPrivacyEraseMyAccount("tap_erase_my_account_button"),
    ActionPrivacyRectifyData("tap_rectify_my_data_button"),
    ActionPrivacyRestrictMyData("tap_restrict_my_data_button"),
    ScreenPrivacyPolicyDialog("privacy_policy_dialog"),
    ActionTapDecline("tap_decline_button"),
    ActionTapCancel("tap_cancel_button"),
    ScreenPrivacyPolicy("privacy_policy_screen"),
    ScreenTermsOfUse("terms_of_use_screen"),
    ActionToggleAccept("toggle_accept_privacy_policy"),
    ActionTapContinue("tap_continue_button"),
    ActionTapResend("tap_resend_button"),
    ActionTapUpdateEmail("tap_update_email_button"),
    ScreenEmailRequiresVerification("requires_verification_coordinator_screen"),
    ScreenEmailRequiresConfirmation("requires_confirmation_coordinator_screen"),
    ActionTapResendEmailVerification("tap_resend_confirmation_button"),
    ActionSkip("tap_skip_button"),
    ActionTapConfirm("tap_Confirm_button"),
    ScreenEscalation("escalation_screen"),
    ActionTapFNOCLiveAgent("tap_teldalia_liveagent"),
    ActionTapAlertContact("tap_teldalia_alertcontact"),
    ScreenPlaceDetailActivity("place_detail_screen"),
    ScreenChallengeDetailBottomSheetFragment("challenge_bottom_detail_screen"),
    ActionTapExternalMap("tap_external_map"),
    TapCloseButton("tap_close_button"),
    BUTTON_TAP_ALLOW("tap_allow_button"),
    BUTTON_TAP_DENY("tap_deny_button"),

    /**
     * Events of the older screens (com.seltezo.esrandroid.analytics) that have no name above; where
     * they have one, they use it.
     */
    ScreenNearbySaved("nearby_saved_screen"),
    /**
     * These nearby views get strings of their own, apart from ScreenNearby's "nearby_feed_screen".
     */
    ScreenNearbyMap("nearby_map_screen"),
    ScreenNearbyList("nearby_list_screen"),
    /**
     * Carries the same "tap_save_ride_button" string as TapSaveRideButton, so both constants send
     * identical values.
     */
    TAP_SAVE_RIDE_BUTTON("tap_save_ride_button"),
    SAVE_RIDE_FAILED("save_ride_failed"),
    /**
     * These edit-profile strings, such as "save_profile", stay distinct from the
     * "save_profile_successful" and "save_profile_failed" of ApiProfileEditSuccess and
     * ApiProfileEditFailed.
     */
    EDIT_PROFILE_SAVE_PROFILE("save_profile"),
    EDIT_PROFILE_UPDATE_AVATAR("update_avatar"),
    EDIT_PROFILE_UPDATE_HOME_LOCATION("update_home_location"),
    DASHBOARD_TAP_RECENT_POSTS_SEE_ALL_BUTTON("tap_recent_posts_see_all_button"),
    DASHBOARD_TAP_SAVED_RIDES_SEE_ALL_BUTTON("tap_saved_rides_see_all_button"),
    /**
     * The semicolon closes the constant list; Kotlin requires it because members follow, and any
     * new constant must go before it.
     */
    SETTINGS_TAP_UPLOAD_QUEUE("tap_upload_queue");

    /** The older screens read the string under these names. */
    @get:JvmName("eventNameString")
    val eventName: String
        get() = amplitude

    @get:JvmName("valueString")
    val value: String
        get() = amplitude

    /**
     * From Kotlin, eventName() calls this function while .eventName reads the property; both
     * return amplitude, e.g. "go_ride_screen" for ScreenGoRide.
     */
    fun eventName(): String = amplitude

    /**
     * Java callers get getEventName() from here, not from the eventName property, whose getter is
     * renamed above.
     */
    fun getEventName(): String = amplitude

    /**
     * Likewise getValue() comes from this function; from Kotlin, X.value, X.getValue() and
     * X.amplitude give the same string.
     */
    fun getValue(): String = amplitude
}
