/*
 * Reads and writes ChallengeGroup.GroupingType as one of three discriminator strings through
 * TypeHierarchyCodec; serialize wraps the string for each constant in EncodingData, and
 * deserialize reads the discriminator and matches it back to the constant.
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

object GroupingTypeSerializer : KSerializer<ChallengeGroup.GroupingType> {
    /**
     * Declared as a STRING primitive named GroupingType; the layout actually written is decided by
     * TypeHierarchyCodec.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "GroupingType", PrimitiveKind.STRING
    )

    override fun serialize(encoder: Encoder, value: ChallengeGroup.GroupingType) {
        // Exhaustive when without else: a new enum constant will not compile until it gets a
        // string, and that string must also be added to deserialize.
        TypeHierarchyCodec.encodeEnumWithAttributes(encoder, value) {
            when (it) {
                ChallengeGroup.GroupingType.INLINE -> {
                    EncodingData("inline")
                }
                ChallengeGroup.GroupingType.SECTION -> {
                    EncodingData("section")
                }
                ChallengeGroup.GroupingType.NAVIGATION -> {
                    EncodingData("navigation")
                }
            }
        }
    }

    override fun deserialize(decoder: Decoder): ChallengeGroup.GroupingType {
        return TypeHierarchyCodec.decodeTypeWithAttributes(decoder).let {
            // Unmatched text throws AssertionError.
            when (it.discriminator) {
                "inline" -> ChallengeGroup.GroupingType.INLINE
                "section" -> ChallengeGroup.GroupingType.SECTION
                "navigation" -> ChallengeGroup.GroupingType.NAVIGATION
                else -> throw AssertionError("Unknown discriminator '${it.discriminator}'")
            }
        }

    }
}
