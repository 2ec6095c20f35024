/*
 * Converts RewardDefinitionV2.Criteria to and from a tag plus string properties through
 * TypeHierarchyCodec. Only the min case carries data, its amount.
 */
package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.model.gaming.RewardDefinitionV2.Criteria
import com.seltezo.esrandroid.utility.TypeHierarchyCodec
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.future.EncodingData

internal object CriteriaSerializer : KSerializer<Criteria> {
	override val descriptor: SerialDescriptor =
		PrimitiveSerialDescriptor(
			"Criteria",
			PrimitiveKind.STRING,
		)

	override fun deserialize(decoder: Decoder): Criteria {
		val decoded = TypeHierarchyCodec.decodeTypeWithAttributes(decoder)
		// all and any map to fixed cases. min reads amount as an Int, so "3" gives WHEN_MIN(3),
		// and a missing amount defaults to 1 rather than 0. Unknown tags throw AssertionError.
		return when (decoded.discriminator) {
			"all" -> Criteria.WHEN_ALL
			"any" -> Criteria.WHEN_ANY
			"min" -> Criteria.WHEN_MIN(
				decoded.propertyBag["amount"]?.toInt() ?: 1
			)
			else -> throw AssertionError("Unknown discriminator '${decoded.discriminator}'")
		}
	}

	override fun serialize(encoder: Encoder, value: Criteria) {
		TypeHierarchyCodec.encodeEnumWithAttributes(encoder, value) {
			// The when covers all three cases, and each tag here must equal the one deserialize
			// matches.
			when (it) {
				is Criteria.WHEN_ALL -> EncodingData("all")
				is Criteria.WHEN_MIN -> EncodingData(
					"min",
					propertyValues = mapOf(
						"amount" to it.amount.toString()
					)
				)

				is Criteria.WHEN_ANY -> EncodingData("any")
			}
		}
	}
}
