package app.country

/**
 * @param iso2 The International Organization for Standardization of [Country] 2 Letter Code.
 * @param name The full [Country] name.
 * @param code The country calling code. For example +1 for USA.
 */
data class Country(
    val iso2: String,
    val name: String,
    val code: Int
)
