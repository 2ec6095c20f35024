/*
 * Chooses the StoryDto subclass for a story payload from its "ctype", resolved via
 * ContentType.fromApiName, then lets the Gson context parse the JSON as that class. Eight content
 * types are mapped; any other resolved type throws JsonParseException naming the raw ctype string.
 */
package com.seltezo.esrandroid.content.api.deserializer

import app.dto.BikeDetailStoryPayload
import app.dto.EventDataWrapper
import app.dto.MessageStoryPayload
import app.dto.PlaceDetailStoryPayload
import app.dto.PlainFeedItem
import app.dto.ReviewDetailStoryPayload
import app.dto.RouteDetailStoryPayload
import app.dto.StoryDto
import app.dto.VideoDetailStoryPayload
import app.util.getRequiredString
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class StoryPayloadDeserializer : JsonDeserializer<StoryDto> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): StoryDto {
        val jsonObject = json.asJsonObject
    
        // ctype is not lowercased here, so case handling depends on fromApiName.
        val ctype = jsonObject.getRequiredString("ctype")
    
        val clazz = when (ContentType.fromApiName(ctype)) {
            ContentType.Bike     -> BikeDetailStoryPayload::class.java
            ContentType.Place    -> PlaceDetailStoryPayload::class.java
            ContentType.Review   -> ReviewDetailStoryPayload::class.java
            ContentType.Route    -> RouteDetailStoryPayload::class.java
            // Event payloads parse as EventDataWrapper, and Story payloads parse as PlainFeedItem.
            ContentType.Event    -> EventDataWrapper::class.java
            ContentType.Video    -> VideoDetailStoryPayload::class.java
            ContentType.Story    -> PlainFeedItem::class.java
            ContentType.Message  -> MessageStoryPayload::class.java
            else                 -> throw JsonParseException("Unknown ctype: $ctype")
        }
        
        return context.deserialize<StoryDto>(json, clazz)
    }
}
