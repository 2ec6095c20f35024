/*
 * Reads and writes polymorphic values in two formats. One packs a discriminator and optional
 * key:value attributes into one pipe-separated string. The other is a two-element structure shaped
 * by TypeHierarchyDTO: a type string, then the value. Callers supply the mapping, either from a
 * type string to a serializer or from a value to its discriminator or EncodingData.
 */
package com.seltezo.esrandroid.utility

import app.future.DecodedAssociation
import app.future.EncodingData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.serializer

/**
 * The first part is the discriminator and each later part is one entry, so "Walk|speed:5|note:a:b"
 * gives Walk with speed to 5 and note to a:b, since only the first colon splits.
 */
fun Decoder.decodeTypeWithAttributes(): DecodedAssociation {
    val parts = decodeString().split("|")
    val discriminator = parts.first()
    return if (parts.size > 1) {
        val propertyBag = parts
            .drop(1)
            .map { it.split(":", limit = 2).let { pair -> pair.first() to pair.last() } }
            .toMap()
        DecodedAssociation(discriminator, propertyBag)
    } else {
        DecodedAssociation(discriminator, mapOf())
    }
}

fun <TEnum> Decoder.decodeEnum(decoding: (String) -> KSerializer<*>): TEnum {
    return decodeTypeHierarchy(decoding)
}

/**
 * Elements come in whatever order the decoder reports, but type must precede data because
 * decoding(type) picks the data serializer.
 */
fun <TObj> Decoder.decodeTypeHierarchy(decoding: (String) -> KSerializer<*>): TObj {
    with(TypeHierarchyDTO.serializer().descriptor) {
        val compositeDecoder = beginStructure(this)

        var type: String? = null
        var result: TObj? = null
        loop@ while (true) {
            when (val index = compositeDecoder.decodeElementIndex(this)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> type = compositeDecoder.decodeStringElement(this, index)

                1 -> {
                    // Data arriving before type stops decoding with IllegalArgumentException.
                    requireNotNull(type) { "Cannot read polymorphic value before its type token" }

                    @Suppress("UNCHECKED_CAST")
                    result = compositeDecoder.decodeSerializableElement(
                        descriptor = this,
                        index = index,
                        deserializer = decoding(type),
                    ) as TObj
                }

                else -> throw SerializationException(
                    "Invalid index in polymorphic deserialization of " +
                        (type ?: "unknown class") +
                        " with base TODO:baseClass\n Expected 0, 1, READ_ALL(-2) or READ_DONE(-1), but found $index"
                )
            }
        }
        compositeDecoder.endStructure(this)

        // A missing data element, or data decoded as null, is rejected here.
        require(result != null) { "Polymorphic value have not been read for class $type" }

        return result // <- All branches ensure it's smart-casted to non-null
    }
}

/**
 * When propertyValues is non-null its entries follow the discriminator as key:value, so Walk with
 * speed 5 gives "Walk|speed:5", and null properties give just "Walk".
 */
fun <TEnum> Encoder.encodeEnumWithAttributes(
    enum: TEnum,
    encoding: (TEnum) -> EncodingData,
) {
    val data = encoding(enum)
    val discriminator = data.discriminator
    val propertyValues = data.propertyValues

    val attributes = propertyValues?.map { (key, value) -> "$key:$value" }?.joinToString("|")
    // Nothing is escaped, so reading back through decodeTypeWithAttributes matches only when keys
    // hold no pipe or colon and values no pipe.
    encodeString(listOf(discriminator, attributes).filterNotNull().joinToString("|"))
}

fun <TEnum : Any> Encoder.encodeEnum(enum: TEnum, discriminator: (TEnum) -> String) {
    encodeTypeHierarchy(enum, discriminator)
}

fun <TClass : Any> Encoder.encodeTypeHierarchy(
    obj: TClass,
    discriminator: (TClass) -> String
) {
    val type = discriminator(obj)

    // The object is encoded as the data field with the serializer of its own class, the
    // counterpart of decodeTypeHierarchy, so no serializers module has to provide one.
    with(TypeHierarchyDTO.serializer().descriptor) {
        val compositeEncoder = beginStructure(this)
        compositeEncoder.encodeStringElement(this, 0, type)
        compositeEncoder.encodeSerializableElement(this, 1, serializer(obj.javaClass), obj)
        compositeEncoder.endStructure(this)
    }
}

/**
 * The polymorphic JSON helper in call form: each member hands over to the extension of the same
 * name above, with the decoder or encoder as the first argument.
 */
object TypeHierarchyCodec {
    fun decodeTypeWithAttributes(decoder: Decoder): DecodedAssociation =
        decoder.decodeTypeWithAttributes()

    fun decodeEnum(decoder: Decoder, decoding: (String) -> KSerializer<*>): Any =
        decoder.decodeEnum<Any>(decoding)

    fun decodeTypeHierarchy(decoder: Decoder, decoding: (String) -> KSerializer<*>): Any =
        decoder.decodeTypeHierarchy<Any>(decoding)

    fun <TEnum> encodeEnumWithAttributes(encoder: Encoder, value: TEnum, encoding: (TEnum) -> EncodingData) =
        encoder.encodeEnumWithAttributes(value, encoding)

    fun <TEnum : Any> encodeEnum(encoder: Encoder, value: TEnum, discriminator: (TEnum) -> String) =
        encoder.encodeEnum(value, discriminator)

    fun <TClass : Any> encodeTypeHierarchy(encoder: Encoder, value: TClass, discriminator: (TClass) -> String) =
        encoder.encodeTypeHierarchy(value, discriminator)
}
