/*
 * Converts a Maps LatLng to and from serialized form by copying its latitude and longitude into
 * LatLngSurrogate and letting that class's generated serializer do the work.
 */
package com.seltezo.esrandroid.utility

import com.google.android.gms.maps.model.LatLng
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LatLngSerializer : KSerializer<LatLng> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("LatLng", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): LatLng {
        // The whole surrogate is read, so the input must carry both latitude and longitude fields.
        val surrogate = decoder.decodeSerializableValue(LatLngSurrogate.serializer())
        return LatLng(surrogate.latitude, surrogate.longitude)
    }

    override fun serialize(encoder: Encoder, value: LatLng) {
        val surrogate = LatLngSurrogate(value.latitude, value.longitude)
        encoder.encodeSerializableValue(LatLngSurrogate.serializer(), surrogate)
    }
}
