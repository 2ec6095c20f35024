package app.challenge

import com.seltezo.esrandroid.model.gaming.TaskV2
import com.seltezo.esrandroid.model.gaming.TaskV2Serializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Reads and writes lists of TaskV2, each element handled by TaskV2Serializer.
 */
internal object TaskListSerializer : KSerializer<List<TaskV2>> {
    override val descriptor: SerialDescriptor =
        O8.g_2.a("TasksList", O8.e.i_2.a)

    /**
     * Unlike ChallengeListSerializer, the decoded value is returned without toList.
     */
    override fun deserialize(decoder: Decoder): List<TaskV2> =
        decoder.decodeSerializableValue(N8.a_2.h(TaskV2Serializer()))

    override fun serialize(encoder: Encoder, value: List<TaskV2>) {
        encoder.encodeSerializableValue(N8.a_2.h(TaskV2Serializer()), value)
    }
}
