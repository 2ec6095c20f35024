/*
 * Gson deserializer that picks a concrete ContentComponent from the JSON ctype field: TextNode, in
 * any letter case, yields a TextComponent and every other value a QuickImageComponent.
 */
package com.seltezo.esrandroid.model.content.create.serialization;

import com.seltezo.esrandroid.model.content.create.components.QuickImageComponent;
import com.seltezo.esrandroid.model.content.create.components.TextComponent;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import component.ContentComponent;

import java.lang.reflect.Type;

public class ContentBodyDeserializer implements JsonDeserializer {

    /**
     * Each helper hands the raw JSON text to the component, which parses it again with its own
     * Gson instance.
     */
    private QuickImageComponent parseQuickImage(String data) {
        QuickImageComponent component = new QuickImageComponent();
        component.populateFromJson(data);
        return component;
    }

    private TextComponent parseTextNode(String data) {
        TextComponent component = new TextComponent();
        component.populateFromJson(data);
        return component;
    }

    @Override
    public ContentComponent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        // ctype must be present and a primitive string value, otherwise this line throws before
        // any component is built.
        if (jsonObject.get("ctype").getAsString().toLowerCase().equals("TextNode".toLowerCase())) {
            return parseTextNode(json.toString());
        }

        // Fallback for every non-text tag.
        return parseQuickImage(json.toString());
    }

}
