/*
 * Review data holding itemFeatured and a ReviewScoreObject, serialized with Gson; fromJson copies
 * only the review object.
 */
package com.seltezo.esrandroid.model.content.create.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ReviewData implements com.seltezo.esrandroid.model.content.create.data.DataInterface {

        @SerializedName("itemFeatured")
    private String itemFeatured;
        @SerializedName("review")
    private ReviewScoreObject review;

    public ReviewData() {
        this.review = new ReviewScoreObject();
    }

    public ReviewScoreObject getReview() {
        return review;
    }

    public void fromJson(String json){
        ReviewData deserialized = new Gson().fromJson(json, ReviewData.class);

        this.review = deserialized.getReview();
    }

    public String toJson(){
        return new Gson().toJson(this, ReviewData.class);
    }

    /**
     * Skips the no-arg constructor, so review stays null until fromJson; Gson's temporary object
     * does use it, so JSON without review gives an empty score object.
     */
    public ReviewData(String json){
        fromJson(json);
    }
}
