/*
 * Converts a TaskProgressList wrapper to and from a serialized list, with TaskProgressSerializer
 * handling each element through ListSerializer. Serialization passes the wrapper itself as the
 * list value, so TaskProgressList must be a List of the element type.
 */
package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.builtins.ListSerializer

class ChallengeProgressMapTaskListSerializer : KSerializer<ChallengeV2Progress.TaskProgressList> {
    override fun deserialize(decoder: Decoder): ChallengeV2Progress.TaskProgressList {
        // An empty encoded list gives an empty TaskProgressList.
        val list = decoder.decodeSerializableValue(ListSerializer(TaskProgressSerializer()))
        return ChallengeV2Progress.TaskProgressList(
            list.toList()
        )
    }

    /**
     * The descriptor is a STRING primitive named "TaskProgressList", not the list's own
     * descriptor.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("TaskProgressList", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: ChallengeV2Progress.TaskProgressList) {
        encoder.encodeSerializableValue(
            ListSerializer(TaskProgressSerializer()), value
        )
    }
}
