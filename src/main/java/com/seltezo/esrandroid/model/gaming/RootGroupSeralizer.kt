package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.e
import kotlinx.serialization.g
import kotlinx.serialization.l_2
import kotlinx.serialization.o_2

internal object RootGroupSeralizer : KSerializer<ChallengeGroup> {
    override val descriptor: SerialDescriptor = o_2.a("RootGroup", l_2.i_2.a)

    /**
     * Only the child list is stored, so a decoded root always gets an empty name and SECTION
     * grouping, whatever the encoded group had.
     */
    override fun deserialize(decoder: Decoder): ChallengeGroup {
        val children = e.a(decoder, ChallengeOrChallengeGroupListSerializer)
        return ChallengeGroup(
            "",
            children,
            ChallengeGroup.GroupingType.SECTION
        )
    }

    /**
     * The name and grouping type of obj are not written. Only children round-trip.
     */
    override fun serialize(encoder: Encoder, obj: ChallengeGroup) {
        val children = obj.children
        g.a(encoder, ChallengeOrChallengeGroupListSerializer, children)
    }

    override fun patch(decoder: Decoder, old: ChallengeGroup): ChallengeGroup = super.patch(decoder, old)
}
