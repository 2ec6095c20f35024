/*
 * Review post model: it holds the shared content fields, an ItemReview payload under data and an
 * itemFeatured string. It is created empty or rebuilt from JSON text, where the featured item and
 * the payload are copied after the common fields.
 */
package com.seltezo.esrandroid.model.content.create;

import com.seltezo.esrandroid.model.content.create.data.ItemReview;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ReviewContent extends Content {
    @SerializedName("CTYPE")
    public final static transient String ctype = "Review";

    @SerializedName("data")
    protected ItemReview data;

    @SerializedName("itemFeatured")
    private String itemFeatured;

    /**
     * No ItemReview is created here, so data stays null and getDataName returns null until a
     * parsed instance supplies one.
     */
    public ReviewContent() {
        super();
        contentType = ctype;
    }

    public String getItemFeatured() {
        return itemFeatured;
    }

    @Override
    public String getContentType() {
        return ctype;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, ReviewContent.class);
    }

    public String getDataName() {
        return data == null ? null : data.toJson();
    }

    public ReviewContent(String jsonAsString) {
        super();
        ReviewContent content =
                createGson().fromJson(jsonAsString, ReviewContent.class);
        copyFrom(content);
        // itemFeatured is not part of copyFrom, so it is copied here explicitly.
        itemFeatured = content.getItemFeatured();
        data = new ItemReview(content.getDataName());
    }

}
