package app.country

/**
 * @param nationalNumber The national number without the country code part.
 * @param countryCode The country calling code. For example +1 USA.
 * @param rawInput The user's raw string input.
 * @param numberOfLeadingZeros The number of leading zeros in the phone number.
 */
data class PhoneNumber(
    val nationalNumber: Long?,
    val countryCode: Int?,
    val rawInput: String?,
    val numberOfLeadingZeros: Int?
)
