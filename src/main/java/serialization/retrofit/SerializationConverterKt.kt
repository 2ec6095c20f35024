package serialization.retrofit

import M8.k_2

import app.network.body.MediaType

import retrofit2.Converter

/** Wraps this format as a Retrofit [Converter.Factory] for the given [contentType]. */
fun k_2.toConverterFactory(contentType: MediaType): Converter.Factory =
    SerializationConverterFactory(contentType, SerializationFormat.StringCodecAdapter(this))
