/*
 * Turns a JSON array of body blocks into ContentElements, in array order. Each object's "ctype" is
 * lowercased with Locale.US, and the object is handed back to Gson as a TextNode or Oembed holder
 * whose element is kept. Any other ctype throws JsonParseException, so one unknown block fails the
 * whole body.
 */
package com.seltezo.esrandroid.content.api.deserializer

import app.content.ContentElement
import app.content.ElementHolder
import app.dto.Oembed as OembedDto
import app.dto.TextNode as TextNodeDto
import app.util.getRequiredString
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.util.Locale

class BodyItemsDeserializer : JsonDeserializer<ArrayList<ContentElement>> {
    
    companion object {}
    
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): ArrayList<ContentElement> {
        val array = json.asJsonArray
        
        val result = arrayListOf<ContentElement>()
        
        array.forEach {
            val jsonObject = it.asJsonObject
    
            val ctype = jsonObject.getRequiredString("ctype").lowercase(Locale.US)
    
            // Matching ignores case, so "TextNode" and "TEXTNODE" both select the TextNode branch.
            val holder: ElementHolder = when (ctype) {
                "textnode" -> context.deserialize(it, TextNodeDto::class.java)
                "oembed"   -> context.deserialize(it, OembedDto::class.java)
                else                    -> throw JsonParseException("Unknown ctype: $ctype")
            }
            
            result.add(holder.element)
        }
        
        return result
    }
}
