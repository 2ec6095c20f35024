/*
 * Phone input is either Detached or Attached with a country and pattern.
 */
package app.phone.state

import app.country.Country

sealed class PhoneInputState {
	object Detached: PhoneInputState()
	data class Attached(
		val country: Country,
		val pattern: String
	): PhoneInputState()
}
