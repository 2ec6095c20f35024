package app.network.errors

/**
 * Codes are numbers sent by the server. Changing a number breaks the mapping in fromCode.
 */
enum class ApiStatusCode(val error: Int) {
    /**
     * Here is a list of authentication status codes we might encounter.
     * This should be useful when keying success vs failure for the client
     * and linking up the UI.
     */

    AUTHENTICATED_SUCCESS(100),
    AUTHENTICATION_INVALID_REQUEST(101),
    AUTHENTICATION_BAD_CREDENTIALS(102),
    AUTHENTICATION_INVALID_PROVIDER(103),
    AUTHENTICATION_SERVER_DOWN(104),
    AUTHENTICATION_INVALID_USERNAME(105),
    AUTHENTICATION_INVALID_EMAIL(106),
    AUTHENTICATION_SUCCESS_PROFILE_CREATED(107),
    AUTHENTICATION_PROVIDER_DOWN(108),
    AUTHENTICATION_PROVIDER_UNLINKED(109),

    ////////////////////////////////////////////////////////////////
    // User and authentication related updates

    CHANGE_PASSWORD_FAILURE(111),

    PROFILE_SUCCESS(113),
    PROFILE_BIO_FAILURE(114),
    PRROFILE_GENDER_FAILURE(115),
    PROFILE_RIDINGSINCE_FAILURE(116),
    PROFILE_DISPLAYNAME_FAILURE(117),
    PROFILE_UNABLE_TO_UPDATE_AVATAR(118),

    // Phone number status

    INVALID_PHONE_NUMBER(120),
    INVALID_PHONE_NUMBER_TYPE(121),

    UNABLE_TO_UPDATE_PHONE_NUMBER(122),

    ///////////////////////////////////////////////////////////////
    // Purchase and store related status information
    IapPurchaseComplete(923),
    IapInvalidToken(924),
    IapInvalidReceipt(925),
    IapValidationServerUnavailable(926),

    ////////////////////////////////////////////////
    // Ride Group related status

    RIDE_GROUP_CREATE_SUCCESS(1000),
    RIDE_GROUP_DUPLICATE_NAME_FAILURE(1001),
    RIDE_GROUP_UNABLE_TO_CREATE(1002),
    RIDE_GROUP_UNABLE_TO_UPDATE(1003),

    RIDE_GROUP_ADMIN_PERMISSION_REQUIRED(1007),


    RIDE_GROUP_MEMBER_REMOVED_ALT(1016),
    RIDE_GROUP_REMOVE_MEMBER_FAILED(1017),
    RIDE_GROUP_LEAVE_GROUP(1018),
    RIDE_GROUP_UNABLE_TO_REMOVED(1020),

    /**
     * Entries are not in numeric order. Only the number matters for lookup.
     */
    RIDE_GROUP_INVALID_INVITATION(1014),
    RIDE_GROUP_INVITATION_SUCCESS(1013),
    RIDE_GROUP_UNABLE_CANCEL_INVITE(1021),

    /////////////////////////////////////////////////////////
    // Gaming status updates

    GAMING_ALREADY_JOINED(8006),
    GAMING_JOIN_SUCCESS(8007),
    GAMING_NOT_PARTICIPATING(8012),
    GAMING_NOT_FOUND( 8010 ),
    GAMING_NOT_ACTIVE( 8005 ),
    GAMING_NOT_JOINED( 8008 ),
    GAMING_CHALLENGE_ENGINE_DOWN(8004),
    GAMING_CHALLENGE_NOT_FOUND(8011),
    GAMING_TASK_VERIFICATION_FAILED(8014),
    GAMING_CHALLENGE_NOT_REPEATABLE(8015),
    GAMING_CHALLENGE_LOCKED_OUT(8016),
    GAMING_FULFILLMENT_PAYLOAD_INVALID(8013),

    SUCCESSFULLY_LEFT_GAME(8009),

    /////////////////////////////////////////////////////////
    // Motorcycle related status

    SYNC_MOTORCYCLE_NOT_REQUIRED(15005),

    /////////////////////////////////////////////////////////
    // Notification messages

    MESSAGE_NOT_FOR_USER(401),

    /////////////////////////////////////////////////////////
    // Story related messages

    STORY_DELETED( 902 ),

    StoryLikeSuccess(906),
    StoryLikeFailure(905),

    StoryUnlikeSuccess(907),
    StoryUnlikeFailure(908),

    /////////////////////////////////////////////////////////
    // Teldalia sponsorship

    NO_SPONSOR_FOUND(3001),

    /////////////////////////
    // Firebase push token updates

    FirebaseTokenUpdated(2001),
    FirebaseTokenUpdateFailed(2002),

    /////////////////////////////////////////////
    // Generic results

    GENERIC_SUCCESS(200),
    /**
     * Generic success is 200 while the generic error is 900.
     */
    GenericError(900),

    // And for cases we do not recognize
    UNKNOWN( 100000000 );

    companion object {
        /**
         * Built once from all entries. If two entries share a code, the last one listed wins.
         */
        private val states = values().associateBy { it.error }
        /**
         * Any code without an entry maps to UNKNOWN, never to null.
         */
        fun fromCode(type: Int) = states[type] ?: UNKNOWN
    }
}
