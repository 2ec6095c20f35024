/*
 * Converts ChallengeV2.Repeatability to and from a tag plus string properties through
 * TypeHierarchyCodec. one_time carries nothing, while repeatable carries its lockout period as
 * decimal text.
 */
package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.model.gaming.ChallengeV2.Repeatability
import com.seltezo.esrandroid.utility.TypeHierarchyCodec
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.future.EncodingData

internal object RepeatabilitySerializer : KSerializer<Repeatability> {
	override val descriptor: SerialDescriptor =
		PrimitiveSerialDescriptor(
			"Repeatability",
			PrimitiveKind.STRING,
		)

	override fun deserialize(decoder: Decoder): Repeatability {
		val decoded = TypeHierarchyCodec.decodeTypeWithAttributes(decoder)
		return when (decoded.discriminator) {
			"one_time" -> Repeatability.NonRepeatable
			"repeatable" -> Repeatability.REPEATABLE(
				decoded.propertyBag["lockoutPeriod"]?.toDouble() ?: 0.0
			)

			else -> throw AssertionError("Unknown discriminator '${decoded.discriminator}'")
		}
	}

	override fun serialize(encoder: Encoder, value: Repeatability) {
		TypeHierarchyCodec.encodeEnumWithAttributes(encoder, value) {
			when (it) {
				is Repeatability.NonRepeatable -> EncodingData("one_time")
				is Repeatability.REPEATABLE -> EncodingData(
					"repeatable",
					propertyValues = mapOf(
						"lockoutPeriod" to value.lockoutDurationOrZero.toString()
					)
				)
			}
		}
	}

}
