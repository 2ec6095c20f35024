/*
 * Closed set of phone-check outcomes; only ValidCountry carries data, a country string that alone
 * decides its equality.
 */
package app.phone2

sealed class PhoneValidationResult {
    object Unknown : PhoneValidationResult()

    object Invalid : PhoneValidationResult()

    object Unsupported : PhoneValidationResult()

    object Unassigned : PhoneValidationResult()

    data class ValidCountry(private val country: String) : PhoneValidationResult() {
        override fun toString(): String = "Valid(country=$country)"
    }

}
