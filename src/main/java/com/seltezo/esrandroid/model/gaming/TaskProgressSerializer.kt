/*
 * Serializes any TaskProgress subtype by tag: "frequency", "distance" and "visit" each map to the
 * matching generated serializer through the decodeTypeHierarchy and encodeTypeHierarchy helpers.
 * The class is generic over TTaskProgress, so one implementation can serve fields typed as
 * TaskProgress or as a subtype of it. The tags in both when blocks must match for values to
 * round-trip.
 */
package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.utility.decodeTypeHierarchy
import com.seltezo.esrandroid.utility.encodeTypeHierarchy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class TaskProgressSerializer<TTaskProgress : TaskProgress>(
) : KSerializer<TTaskProgress> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("TaskProgress", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): TTaskProgress {
        // The explicit type argument sets the helper's return type to TTaskProgress. An unknown
        // tag throws an AssertionError.
        return decoder.decodeTypeHierarchy<TTaskProgress> {
            when (it) {
                "frequency" -> FrequencyTaskProgress.serializer()
                "distance" -> DistanceTaskProgress.serializer()
                "visit" -> VisitTaskProgress.serializer()
                else -> throw AssertionError("Unknown decoding '$it'")
            }
        }
    }

    override fun serialize(encoder: Encoder, value: TTaskProgress) {
        // A new TaskProgress subtype needs a tag here and the same tag in deserialize, or encoding
        // it throws an AssertionError.
        encoder.encodeTypeHierarchy(value) {
            when (it) {
                is DistanceTaskProgress -> "distance"
                is VisitTaskProgress -> "visit"
                is FrequencyTaskProgress -> "frequency"
                else -> throw AssertionError("Unknown encoding '${it::class.java.canonicalName}'")
            }
        }
    }
}
