/*
 * Holds one ride report; rider fields default to SDK config values read on each construction, with
 * a missing name or email becoming an empty string.
 */
package app.report

import app.contact.BikeStorageLocation
import app.contact.TeldaliaStatus
import app.contact.PrineVelManager

data class SaveRideReport (
	val riderId: Int		= PrineVelManager.getSdkConfig().riderUid,
	val riderName: String	= PrineVelManager.getSdkConfig().riderName ?: "",
	val riderEmail: String	= PrineVelManager.getSdkConfig().riderEmail ?: "",
	val clPurchased: Boolean= PrineVelManager.getSdkConfig().isPurchased,
	val bikeId: String? = null,
	val phoneLocation: BikeStorageLocation	= BikeStorageLocation.Other,
	val rideDescription: TeldaliaStatus	= TeldaliaStatus.NotProvided
)
