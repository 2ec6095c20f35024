package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.model.gaming.ChallengeV2.Repeatability
import com.seltezo.esrandroid.utility.TypeHierarchyCodec
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.future.EncodingData

internal object RepeatabilitySerializer : KSerializer<Repeatability> {
	override val descriptor: SerialDescriptor =
		O8.g_2.a(
			"Repeatability",
			O8.e.i_2.a,
		)

	override fun deserialize(decoder: Decoder): Repeatability {
		val decoded = TypeHierarchyCodec.decodeTypeWithAttributes(decoder)
		return when (decoded.discriminator) {
			"one_time" -> Repeatability.NonRepeatable
			"repeatable" -> Repeatability.Repeatable(
				decoded.propertyBag["lockoutPeriod"]?.toDouble() ?: 0.0
			)

			else -> throw AssertionError("Unknown discriminator '${decoded.discriminator}'")
		}
	}

	override fun serialize(encoder: Encoder, value: Repeatability) {
		TypeHierarchyCodec.encodeEnumWithAttributes(encoder, value) {
			when (it) {
				is Repeatability.NonRepeatable -> EncodingData("one_time")
				is Repeatability.Repeatable -> EncodingData(
					"repeatable",
					propertyBag = mapOf(
						"lockoutPeriod" to value.lockoutDurationOrZero.toString()
					)
				)
			}
		}
	}

}
