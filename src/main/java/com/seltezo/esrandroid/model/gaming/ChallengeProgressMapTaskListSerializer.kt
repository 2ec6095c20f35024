package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PrimitiveDescriptor
import kotlinx.serialization.PrimitiveKind
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.builtins.ListSerializer

/**
 * Wraps the decoded task progress entries, each read by TaskProgressSerializer, in a
 * TaskProgressList.
 */
class ChallengeProgressMapTaskListSerializer : KSerializer<ChallengeV2Progress.TaskProgressList> {
    override fun deserialize(decoder: Decoder): ChallengeV2Progress.TaskProgressList {
        // Empty input yields an empty TaskProgressList. toList() copies the decoded list.
        val list = decoder.decodeSerializableValue(ListSerializer(TaskProgressSerializer()))
        return ChallengeV2Progress.TaskProgressList(
            list = list.toList()
        )
    }

    override val descriptor: SerialDescriptor =
        PrimitiveDescriptor("TaskProgressList", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: ChallengeV2Progress.TaskProgressList) {
        encoder.encodeSerializableValue(
            ListSerializer(TaskProgressSerializer()), value
        )
    }
}
