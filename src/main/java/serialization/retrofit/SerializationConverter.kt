package serialization.retrofit

import kotlinx.serialization.StringFormat

import okhttp3.MediaType

import retrofit2.Converter

/** Wraps this format as a Retrofit [Converter.Factory] for the given [contentType]. */
fun StringFormat.toConverterFactory(contentType: MediaType): Converter.Factory =
    SerializationConverterFactory(contentType, SerializationFormat.StringCodecAdapter(this))
