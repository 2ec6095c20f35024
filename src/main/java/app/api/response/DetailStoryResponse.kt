/*
 * Maps a story detail reply from Gson: code and status are plain fields, while payload is built by
 * StoryPayloadDeserializer and may be null.
 */
package app.api.response

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import app.dto.StoryDto
import com.seltezo.esrandroid.content.api.deserializer.StoryPayloadDeserializer

data class DetailStoryResponse (

        @SerializedName("code")
        val code: Int,

        @SerializedName("status")
        val status: String,

        @JsonAdapter(StoryPayloadDeserializer::class)
        @SerializedName("payload")
        val payload: StoryDto?
)
