package com.seltezo.esrandroid.content.api.deserializer

import app.dto.BikeDetailsBundle
import app.dto.CommentFeedItem
import app.dto.ContentItem
import app.dto.EventDetailResponse
import app.dto.FeedItem
import app.dto.PlaceStory
import app.dto.RouteStory
import app.dto.StoryPreviewDto
import app.dto.UserProfileDto
import app.util.getRequiredString
import com.seltezo.esrandroid.content.enumerations.ContentType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Maps each array element to a FeedItem subtype chosen by its ctype, keeping array order.
 */
class FeedItemDeserializer : JsonDeserializer<ArrayList<FeedItem>> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): ArrayList<FeedItem> {
        val result = arrayListOf<FeedItem>()
        
        json.asJsonArray.map { it.asJsonObject }
                .forEach {
                    val contentType = it.getRequiredString("ctype")
                    
                    // Branches are keyed by the ordinal of the resolved ContentType
                    when (ContentType.fromApiNameIncludingUser(contentType).ordinal) {
                        // These numbers follow ContentType declaration order. Inserting or
                        // reordering entries there silently changes which class each ctype maps
                        // to. Any ordinal not listed falls back to ContentItem, so unmatched types
                        // still parse.
                        10   -> UserProfileDto::class.java
                        6    -> StoryPreviewDto::class.java
                        2    -> CommentFeedItem::class.java
                        3    -> BikeDetailsBundle::class.java
                        4    -> RouteStory::class.java
                        8    -> PlaceStory::class.java
                        9    -> EventDetailResponse::class.java
                        else -> ContentItem::class.java
                    }.let { clazz ->
                        result.add(context.deserialize(it, clazz))
                    }
                }
        
        return result
    }
}
