/*
 * Converts Locatable, which wraps either a Place.Location or a Place, by handing the inner value
 * to TypeHierarchyCodec with a tag that names its serializer.
 */
package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.model.gaming.Locatable.COORDINATE
import com.seltezo.esrandroid.model.gaming.Locatable.PLACE
import com.seltezo.esrandroid.utility.TypeHierarchyCodec
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object LocatableSerializer : KSerializer<Locatable> {
	override val descriptor: SerialDescriptor =
		PrimitiveSerialDescriptor(
			"LOCATABLE",
			PrimitiveKind.STRING,
		)

	/**
	 * Place.Location is tested before Place, so a value matching both becomes COORDINATE. The else
	 * branch throws for any other decoded type.
	 */
	override fun deserialize(decoder: Decoder): Locatable {
		return when (
			val obj = TypeHierarchyCodec.decodeTypeHierarchy(decoder) {
				// Maps the tag to the serializer that decodes the inner payload; the outer when
				// then wraps the decoded object.
				when (it) {
					"coordinate" -> Place.Location.serializer()
					"place" -> Place.serializer()
					else -> throw AssertionError("Unknown decoding '$it'")
				}
			}
		) {
			is Place.Location -> COORDINATE(obj)
			is Place -> PLACE(obj)
			else -> throw AssertionError("Unknown obj '$obj'")
		}
	}

	override fun serialize(encoder: Encoder, value: Locatable) {
		when (value) {
			is COORDINATE -> TypeHierarchyCodec.encodeTypeHierarchy(
				encoder,
				value.coordinate
			) { "coordinate" }
			is PLACE -> TypeHierarchyCodec.encodeTypeHierarchy(
				encoder,
				value.place
			) { "place" }
		}
	}

}
