/*
 * Gson holder for a featured item string and a nested ReviewRating.
 */
package com.seltezo.esrandroid.model.content.create.data;

import com.google.gson.annotations.SerializedName;

import com.google.gson.Gson;

public class ItemReview {

    @SerializedName("itemFeatured")
    private String itemFeatured;

    @SerializedName("review")
    private ReviewRating review;

    public ItemReview() {
        review = new ReviewRating();
    }

    public ItemReview(String data) {
        // Unlike the no-argument constructor, this leaves review as parsed, which is null when the
        // JSON has no review key.
        populateFromJson(data);
    }

    public ReviewRating getReview() {
        return review;
    }

    public void populateFromJson(String data) {

        ItemReview p = new Gson().fromJson(data, ItemReview.class);

        // Only review is copied, so itemFeatured stays null after parsing.
        this.review = p.getReview();
    }

    public String toJson() {
        return new Gson().toJson(this, ItemReview.class);
    }

}
