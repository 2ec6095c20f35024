/*
 * Stores ChallengeV2Progress.TaskProgressList as a plain list encoded element by element with
 * TaskProgressSerializer, and rebuilds the wrapper from that list when decoding.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class TaskProgressListSerializer : KSerializer<ChallengeV2Progress.TaskProgressList> {

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "TaskProgressList", PrimitiveKind.STRING
    )

    override fun serialize(encoder: Encoder, value: ChallengeV2Progress.TaskProgressList) {
        // Only the elements are written; the wrapper adds nothing to the output.
        encoder.encodeSerializableValue(
            ListSerializer(TaskProgressSerializer()),
            value
        )
    }

    override fun deserialize(decoder: Decoder): ChallengeV2Progress.TaskProgressList {
        // toList copies the decoded list before it is wrapped, so the TaskProgressList does not
        // share the list instance returned by the decoder.
        return ChallengeV2Progress.TaskProgressList(
            decoder.decodeSerializableValue(ListSerializer(TaskProgressSerializer())).toList()
        )
    }
}
