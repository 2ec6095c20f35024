/*
 * Place post model: it holds the shared content fields plus a Category payload under data. Its
 * ctype constant is POI, which is the value both serialized and returned by getContentType.
 */
package com.seltezo.esrandroid.model.content.create;

import com.seltezo.esrandroid.model.content.create.data.Category;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PlaceContent extends Content {
    @SerializedName("CTYPE")
    public final static transient String ctype = "POI";

    @SerializedName("data")
    protected Category data;

    public PlaceContent() {
        super();
        contentType = ctype;
        data = new Category();
    }

    public String getDataName() {
        return data == null ? null : data.toJson();
    }

    @Override
    public String getContentType() {
        return ctype;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, PlaceContent.class);
    }

    public Category getData() {
        return data;
    }

    public PlaceContent(String jsonAsString) {
        super();
        PlaceContent content =
                createGson().fromJson(jsonAsString, PlaceContent.class);
        copyFrom(content);
        // The category is rebuilt from the parsed payload's JSON text, or from null if data was
        // absent.
        data = new Category(content.getDataName());
    }
}
