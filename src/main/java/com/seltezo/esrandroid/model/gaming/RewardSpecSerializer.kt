/*
 * Converts RewardDefinitionV2.RewardSpec with TypeHierarchyCodec's enum helpers. These take a
 * tag-to-serializer mapping for decoding and a value-to-tag mapping for encoding, and "points" is
 * the only tag.
 */
package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.model.gaming.RewardDefinitionV2.RewardSpec
import com.seltezo.esrandroid.utility.TypeHierarchyCodec
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object RewardSpecSerializer : KSerializer<RewardSpec> {
	override val descriptor: SerialDescriptor =
		PrimitiveSerialDescriptor(
			"Reward Spec",
			PrimitiveKind.STRING,
		)

	override fun deserialize(decoder: Decoder): RewardSpec {
		// The codec result is cast to RewardSpec, so a decoded object of another type fails with
		// ClassCastException. Unknown tags throw AssertionError.
		return TypeHierarchyCodec.decodeEnum(decoder) {
			when (it) {
				"points" -> RewardSpec.Points.serializer()
				else -> throw AssertionError("Unknown discriminator '$it'")
			}
		} as RewardSpec
	}

	override fun serialize(encoder: Encoder, value: RewardSpec) {
		TypeHierarchyCodec.encodeEnum(encoder, value) {
			when (it) {
				is RewardSpec.Points -> "points"
			}
		}
	}

}
