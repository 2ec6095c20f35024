package com.seltezo.esrandroid.model.gaming

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.a0.d
import kotlinx.serialization.l_2
import kotlinx.serialization.o_2

internal object TaskListSerializer :
    KSerializer<List<TaskV2>> {
    override val descriptor: SerialDescriptor = o_2.a("TasksList", l_2.i_2.a)

    /**
     * Each call builds a new TaskV2Serializer and nothing is cached. serialize must use the same
     * element serializer as deserialize.
     */
    override fun deserialize(decoder: Decoder): List<TaskV2> {
        return decoder.z(d.a(TaskV2Serializer()))
    }

    override fun serialize(encoder: Encoder, obj: List<TaskV2>) {
        encoder.d(d.a(TaskV2Serializer()), obj)
    }

    override fun patch(decoder: Decoder, old: List<TaskV2>): List<TaskV2> = super.patch(decoder, old)
}
