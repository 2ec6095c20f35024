/*
 * Converts each RewardDefinitionV2.Reward2 variant to and from a discriminated payload through
 * PayloadCodec. Serializing maps the variant to a discriminator with string fields, and
 * deserializing reads the discriminator back and rebuilds the matching variant.
 */
package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.utility.DiscriminatedEncoding
import com.seltezo.esrandroid.utility.DiscriminatedPayload
import com.seltezo.esrandroid.utility.PayloadCodec

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor

internal object Reward2Serializer : KSerializer<RewardDefinitionV2.Reward2> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Reward2", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): RewardDefinitionV2.Reward2 {
        val dp: DiscriminatedPayload = PayloadCodec.decodeDiscriminated(decoder)
        return when(dp.discriminator) {
            "none" -> { RewardDefinitionV2.Reward2.NONE }
            "points" -> { RewardDefinitionV2.Reward2.POINTS(amount = dp.fields["amount"]?.toInt() ?: 0) }
            else -> throw AssertionError("Unknown discriminator '${dp.discriminator}'")
        }
    }

    override fun serialize(encoder: Encoder, obj: RewardDefinitionV2.Reward2) {
        PayloadCodec.encodeDiscriminated(encoder, obj) {
            // No else branch here, so every Reward2 subtype must be listed.
            when(it) {
                is RewardDefinitionV2.Reward2.NONE -> DiscriminatedEncoding("none")
                is RewardDefinitionV2.Reward2.POINTS -> DiscriminatedEncoding("points", mapOf("amount" to it.amount.toString()))
            }
        }
    }
}
