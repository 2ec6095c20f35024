package app.config

/**
 * Every field is required and non-null, with no defaults, unlike PrineVelConfigLite.
 */
data class RiderConfig(
    val riderName: String,
    val riderRealName: String,
    val riderEmail: String,
    val riderUid: Int,
    val riderAuthToken: String,
    val countryCode: String
)
