/*
 * Serializes a Challenge that is either a ChallengeV2 or a ChallengeGroup by naming its type:
 * encoding picks the name from the runtime class, and decoding picks the matching generated
 * serializer from that name through TypeHierarchyCodec.
 */
package com.seltezo.esrandroid.model.gaming

import app.challenge.Challenge
import com.seltezo.esrandroid.utility.TypeHierarchyCodec
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class ChallengeOrChallengeGroupSerializer<TGroup: Challenge> : KSerializer<TGroup> {


    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "ChallengeOrChallengeGroup", PrimitiveKind.STRING
    )

    override fun deserialize(decoder: Decoder): TGroup {
        // The cast to TGroup is unchecked under type erasure, so a wrong subtype surfaces only
        // where the caller uses the value.
        return TypeHierarchyCodec.decodeTypeHierarchy(decoder) {
            when (it) {
                "challenge" -> ChallengeV2.serializer()
                "challenge_group" -> ChallengeGroup.serializer()
                else -> throw AssertionError("Unknown decoding '${it}'")
            }
        } as TGroup
    }

    override fun serialize(encoder: Encoder, value: TGroup) {
        TypeHierarchyCodec.encodeTypeHierarchy(encoder, value) {
            // These names must equal the ones matched in deserialize, or written values cannot be
            // read back.
            when (it) {
                is ChallengeV2 -> "challenge"
                is ChallengeGroup -> "challenge_group"
                else -> throw AssertionError("Unknown encdoong '${it::class.java.canonicalName}'")
            }
        }
    }

}
