/*
 * Converts TaskProgress.Completion to and from a tag plus string properties through
 * TypeHierarchyCodec. Serialize picks a tag for each case, and deserialize reads it back to
 * rebuild the same case.
 */
package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.model.gaming.TaskProgress.Completion
import com.seltezo.esrandroid.utility.TypeHierarchyCodec
import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.future.EncodingData

internal object CompletionSerializer : KSerializer<Completion> {
	override val descriptor: SerialDescriptor =
		PrimitiveSerialDescriptor(
			"Completion",
			PrimitiveKind.STRING,
		)

	override fun deserialize(decoder: Decoder): Completion {
		val decoded = TypeHierarchyCodec.decodeTypeWithAttributes(decoder)
		// Tags must match the ones serialize writes. "fulfilledAt" holds milliseconds, so "1500"
		// gives Date(1500), a missing key gives Date(0), and non-numeric text makes toLong throw.
		// Any other tag throws AssertionError.
		return when (decoded.discriminator) {
			"incomplete" -> Completion.Incomplete
			"completed" -> Completion.COMPLETED(
				Date(decoded.propertyBag["fulfilledAt"]?.toLong() ?: 0)
			)

			else -> throw AssertionError("Bad decoder for ${decoded.discriminator}")
		}
	}

	override fun serialize(encoder: Encoder, value: Completion) {
		TypeHierarchyCodec.encodeEnumWithAttributes(encoder, value) {
			// fulfilledAt is written as the Date's millisecond count in decimal text, which
			// deserialize parses back with toLong.
			when (it) {
				is Completion.Incomplete -> EncodingData("incomplete")
				is Completion.COMPLETED -> EncodingData(
					"completed",
					propertyValues = mapOf(
						"fulfilledAt" to it.fulfilledAt.time.toString()
					)
				)
			}
		}
	}

}
