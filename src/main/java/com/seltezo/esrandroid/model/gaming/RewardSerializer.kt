/*
 * Converts RewardDefinitionV2.Reward2 to and from a tag plus string properties through
 * TypeHierarchyCodec. Only POINTS carries data, its integer amount.
 */
package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.model.gaming.RewardDefinitionV2.Reward2
import com.seltezo.esrandroid.utility.TypeHierarchyCodec
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.future.EncodingData

internal object RewardSerializer : KSerializer<Reward2> {
	override val descriptor: SerialDescriptor =
		PrimitiveSerialDescriptor(
			"Reward2",
			PrimitiveKind.STRING,
		)

	override fun deserialize(decoder: Decoder): Reward2 {
		val decoded = TypeHierarchyCodec.decodeTypeWithAttributes(decoder)

		// amount is parsed with toInt, so "50" gives POINTS(50). A missing key gives POINTS(0),
		// and text that is not an Int, including "50.0", makes toInt throw. Unknown tags throw
		// AssertionError.
		return when (decoded.discriminator) {
			"points" -> Reward2.POINTS(
				decoded.propertyBag["amount"]?.toInt() ?: 0
			)
			"none" -> Reward2.NONE
			else -> throw AssertionError("Unknown discriminator '${decoded.discriminator}'")
		}
	}

	override fun serialize(encoder: Encoder, value: Reward2) {
		TypeHierarchyCodec.encodeEnumWithAttributes(encoder, value) {
			// amount is written as decimal Int text, the form deserialize parses.
			when (it) {
				is Reward2.NONE -> EncodingData("none")
				is Reward2.POINTS -> EncodingData(
					"points",
					propertyValues = mapOf(
						"amount" to it.amount.toString()
					)
				)
			}
		}
	}

}
