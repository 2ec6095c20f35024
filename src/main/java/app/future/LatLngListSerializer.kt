/*
 * Serializes a list of LatLng points by handing both directions to a list serializer built around
 * LatLngSerializer, so each element's form comes from that serializer.
 */
package app.future

import com.seltezo.esrandroid.utility.LatLngSerializer
import com.google.android.gms.maps.model.LatLng
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LatLngListSerializer : KSerializer<List<LatLng>> {

    override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("latLngList", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: List<LatLng>) {
        // A new ListSerializer is built on each call. Encoding and decoding use the same kind, so
        // a written list reads back in the same order.
        encoder.encodeSerializableValue(ListSerializer(LatLngSerializer), value)
    }

    override fun deserialize(decoder: Decoder): List<LatLng> {
        return decoder.decodeSerializableValue(ListSerializer(LatLngSerializer))
    }
}
