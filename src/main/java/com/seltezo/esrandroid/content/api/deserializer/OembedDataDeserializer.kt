/*
 * Maps an oEmbed JSON object to an OembedData subclass in two stages. deserialize reads "type" and
 * sends photo and video straight to the quick image and video classes. For "link" it defers to
 * parseEsrType, which reads "esr_type" to choose among the blog post, place, bike, event and route
 * classes. Both keys are lowercased with Locale.ROOT, and an unknown value at either stage throws
 * JsonParseException.
 */
package com.seltezo.esrandroid.content.api.deserializer

import app.content.ContentItem as OembedData
import app.dto.BikeOembedData
import app.dto.EventOembedData
import app.dto.OembedDto2
import app.dto.PlaceOembedData
import app.dto.QuickImageOembedData
import app.dto.QuickVideoOembedData
import app.dto.RouteOembedData
import app.util.getRequiredString
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.util.Locale

class OembedDataDeserializer : JsonDeserializer<OembedData> {
    
    companion object
    
    /*
     * Parses 'esr_type'.
     * Handled values- 'blogpost', 'poi', 'bike', 'event' and 'route'.
     */
    private fun parseEsrType(json: JsonElement, context: JsonDeserializationContext): OembedData {
        // esr_type is read only for link objects, so photo and video objects need not carry it.
        val esrType = json.asJsonObject.getRequiredString("esr_type").lowercase(Locale.ROOT)
        
        return when (esrType) {
            "blogpost"  -> context.deserialize(json, OembedDto2::class.java)
            "poi"       -> context.deserialize(json, PlaceOembedData::class.java)
            "bike"      -> context.deserialize(json, BikeOembedData::class.java)
            "event"     -> context.deserialize(json, EventOembedData::class.java)
            "route"     -> context.deserialize(json, RouteOembedData::class.java)
            else        -> throw JsonParseException("Unknown EsrType: $esrType")
        }
    }
    
    /*
     * Parses 'type' fields.
     * Handled values- 'link', 'photo' and 'video'.
     */
    override fun deserialize(json: JsonElement,
                             typeOfT: Type?,
                             context: JsonDeserializationContext): OembedData {
        val type = json.asJsonObject.getRequiredString("type").lowercase(Locale.ROOT)
        
        // For example, {"type":"Link","esr_type":"Route"} lowercases to "link" and then "route",
        // which gives RouteOembedData.
        return when (type) {
            "link"  -> parseEsrType(json, context)
            "photo" -> context.deserialize(json, QuickImageOembedData::class.java)
            "video" -> context.deserialize(json, QuickVideoOembedData::class.java)
            else    -> throw JsonParseException("Unknown Type: $type")
        }
    
    }
}
