package com.seltezo.esrandroid.utility

import app.future.EncodingData
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A discriminator with its named fields, stored in the "disc|k:v|k:v" string form that
 * decodeTypeWithAttributes and encodeEnumWithAttributes read and write.
 */
class DiscriminatedPayload(
    val discriminator: String,
    val fields: Map<String, String> = mapOf()
)

fun Decoder.decodeFromPayload(): DiscriminatedPayload =
    decodeTypeWithAttributes().let { DiscriminatedPayload(it.discriminator, it.propertyBag) }

/**
 * Fields are written only when there are some, so a payload without fields is the bare
 * discriminator.
 */
fun <T> Encoder.encodeToPayload(value: T, encoding: (T) -> DiscriminatedPayload) =
    encodeEnumWithAttributes(value) { item ->
        encoding(item).let { EncodingData(it.discriminator, it.fields.ifEmpty { null }) }
    }
