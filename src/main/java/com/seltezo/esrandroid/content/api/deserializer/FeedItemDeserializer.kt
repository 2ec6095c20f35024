/*
 * Turns a JSON feed array into FeedItems, keeping array order. For each entry, "ctype" is resolved
 * through ContentType, and that picks the concrete DTO class. The Gson context then parses the
 * entry as that class. The mapping has no error branch: any unlisted type parses as ContentItem.
 */
package com.seltezo.esrandroid.content.api.deserializer

import app.dto.BikeDetailsBundle
import app.dto.ContentItem
import app.dto.ConversationMessage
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

class FeedItemDeserializer : JsonDeserializer<ArrayList<FeedItem>> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): ArrayList<FeedItem> {
        val result = arrayListOf<FeedItem>()
        
        json.asJsonArray.map { it.asJsonObject }
                .forEach {
                    // The ctype goes to ContentType exactly as read, without lowercasing, so any
                    // case handling rests on fromApiNameIncludingUser.
                    val contentType = it.getRequiredString("ctype")
                    
                    // Branches are keyed by the resolved ContentType. Any type not listed falls
                    // back to ContentItem, so unmatched types still parse.
                    when (ContentType.fromApiNameIncludingUser(contentType)) {
                        ContentType.User    -> UserProfileDto::class.java
                        // Comment entries parse as StoryPreviewDto, not as a type of their own.
                        ContentType.Comment -> StoryPreviewDto::class.java
                        ContentType.Message -> ConversationMessage::class.java
                        ContentType.Bike    -> BikeDetailsBundle::class.java
                        ContentType.Route   -> RouteStory::class.java
                        ContentType.Place   -> PlaceStory::class.java
                        ContentType.Event   -> EventDetailResponse::class.java
                        else -> ContentItem::class.java
                    }.let { clazz ->
                        result.add(context.deserialize(it, clazz))
                    }
                }
        
        // An empty input array gives an empty list.
        return result
    }
}
