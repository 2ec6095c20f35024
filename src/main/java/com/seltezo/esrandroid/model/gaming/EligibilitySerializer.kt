/*
 * Converts ChallengeV2Progress.Eligibility to and from a tag plus string properties through
 * TypeHierarchyCodec. LockedOut, Ended and NotStarted each carry a Date stored as millisecond
 * text, and the other five cases are tag only.
 */
package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress.Eligibility
import com.seltezo.esrandroid.utility.TypeHierarchyCodec
import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.future.EncodingData

internal object EligibilitySerializer : KSerializer<Eligibility> {
	override val descriptor: SerialDescriptor =
		PrimitiveSerialDescriptor(
			"Eligibility",
			PrimitiveKind.STRING,
		)

	override fun deserialize(decoder: Decoder): Eligibility {
		val decoded = TypeHierarchyCodec.decodeTypeWithAttributes(decoder)
		// Tags do not echo case names: "completed" gives Available, "undetermined" Cancelled,
		// "inactive" Expired and "game_not_joined" IneligibleState. Each dated case reads its own
		// key, so an "endsAt" of "2000" gives Ended(Date(2000)). A missing key gives Date(0), and
		// non-numeric text makes toLong throw.
		return when (decoded.discriminator) {
			"locked_out" -> Eligibility.LockedOut(
				Date(decoded.propertyBag["lockedOut"]?.toLong() ?: 0)
			)

			"completed" -> Eligibility.Available
			"undetermined" -> Eligibility.Cancelled
			"ended" -> Eligibility.Ended(
				Date(decoded.propertyBag["endsAt"]?.toLong() ?: 0)
			)

			"eligible" -> Eligibility.EligibleState
			"inactive" -> Eligibility.Expired
			"not_started" -> Eligibility.NotStarted(
				Date(decoded.propertyBag["startsAt"]?.toLong() ?: 0)
			)

			"game_not_joined" -> Eligibility.IneligibleState
			else -> throw AssertionError("Unknown discriminator '${decoded.discriminator}'")
		}
	}

	override fun serialize(encoder: Encoder, value: Eligibility) {
		TypeHierarchyCodec.encodeEnumWithAttributes(encoder, value) {
			// This must stay the inverse of deserialize. The keys lockedOut, endsAt and startsAt
			// are filled from unlocksAt, endedAt and startsAt. Changing a tag on one side only
			// makes decoding throw, and changing a key on one side only makes the decoded Date
			// fall back to 0.
			when (it) {
				is Eligibility.EligibleState -> EncodingData("eligible")
				is Eligibility.Available -> EncodingData("completed")
				is Eligibility.Cancelled -> EncodingData("undetermined")
				is Eligibility.IneligibleState -> EncodingData("game_not_joined")
				is Eligibility.Ended -> EncodingData(
					"ended",
					propertyValues = mapOf(
						"endsAt" to it.endedAt.time.toString()
					)
				)

				is Eligibility.Expired -> EncodingData("inactive")
				is Eligibility.LockedOut -> EncodingData(
					"locked_out",
					propertyValues = mapOf(
						"lockedOut" to it.unlocksAt.time.toString()
					)
				)

				is Eligibility.NotStarted -> EncodingData(
					"not_started",
					propertyValues = mapOf(
						"startsAt" to it.startsAt.time.toString()
					)
				)
			}
		}
	}

}
