/*
 * Converts ChallengeGroup.ChallengeGrouping values to and from a discriminator string through
 * TypeHierarchyCodec; serialize maps each constant to EncodingData and deserialize maps the
 * decoded discriminator back, so both sets of strings must stay identical.
 */
package com.seltezo.esrandroid.model.gaming

import app.future.EncodingData
import com.seltezo.esrandroid.utility.TypeHierarchyCodec
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ChallengeGroupSerializer : KSerializer<ChallengeGroup.ChallengeGrouping> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "ChallengeGroup", PrimitiveKind.STRING
    )

    override fun serialize(encoder: Encoder, obj: ChallengeGroup.ChallengeGrouping) {
        // The when has no else, so adding a constant to the enum fails to compile until it gets a
        // string here.
        TypeHierarchyCodec.encodeEnumWithAttributes(encoder, obj) {
            when (it) {
                ChallengeGroup.ChallengeGrouping.MULTI_VISIT -> EncodingData("multi_visit")
                ChallengeGroup.ChallengeGrouping.ROUTE -> EncodingData("route")
                ChallengeGroup.ChallengeGrouping.MIXED -> EncodingData("mixed")
            }
        }
    }

    override fun deserialize(decoder: Decoder): ChallengeGroup.ChallengeGrouping {
        return TypeHierarchyCodec.decodeTypeWithAttributes(decoder).let {
            // An unknown string throws AssertionError, an Error rather than an Exception, so catch
            // blocks for Exception do not stop it.
            when (it.discriminator) {
                "multi_visit" -> ChallengeGroup.ChallengeGrouping.MULTI_VISIT
                "mixed" -> ChallengeGroup.ChallengeGrouping.MIXED
                "route" -> ChallengeGroup.ChallengeGrouping.ROUTE
                else -> throw AssertionError("Unknown discriminator '${it.discriminator}'")
            }
        }

    }
}
