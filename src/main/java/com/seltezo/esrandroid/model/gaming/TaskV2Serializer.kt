/*
 * Serializes TaskV2 subtypes as tagged values through the decodeEnum and encodeEnum helpers. Tags
 * "frequency", "distance" and "visit" select FrequencyTask, DistanceTask and VisitTask
 * serializers. It is generic over TTask so fields of any TaskV2 subtype can use it. The two when
 * blocks form one mapping and must list the same tags.
 */
package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.utility.decodeEnum
import com.seltezo.esrandroid.utility.encodeEnum
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class TaskV2Serializer<TTask : TaskV2>(
) : KSerializer<TTask> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("TaskV2", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): TTask {
        // A tag outside the three listed throws an AssertionError whose message includes the
        // unknown tag.
        return decoder.decodeEnum<TTask> {
            when (it) {
                "frequency" -> FrequencyTask.serializer()
                "distance" -> DistanceTask.serializer()
                "visit" -> VisitTask.serializer()
                else -> throw AssertionError(" unknown decoding: $it")
            }
        }
    }

    override fun serialize(encoder: Encoder, value: TTask) {
        // Classes are matched with is checks, so any other TaskV2 implementation throws an
        // AssertionError naming its canonical class name.
        encoder.encodeEnum(value) {
            when (it) {
                is DistanceTask -> "distance"
                is VisitTask -> "visit"
                is FrequencyTask -> "frequency"
                else -> throw AssertionError(" unknown class: ${it::class.java.canonicalName}")
            }
        }
    }
}
